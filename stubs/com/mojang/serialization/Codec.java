// Stand-in for DataFixerUpper's Codec (not the real library): converts values to and from plain Java values (Long, List).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public interface Codec<A> {
    /** Encodes to a Long; decodes any Number, anything else throws. */
    Codec<Long> LONG = new Codec<>() {
        @Override
        public Object encode(Long value) {
            return Objects.requireNonNull(value);
        }

        @Override
        public Long decode(Object value) {
            if (value instanceof Number number) {
                return number.longValue();
            }
            throw new IllegalArgumentException("Not a number: " + value);
        }
    };

    Object encode(A value);

    A decode(Object value);

    /** Encodes to a List of encoded elements; decoding anything but a List throws. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public Object encode(List<A> values) {
                List<Object> out = new ArrayList<>();
                for (A value : values) {
                    out.add(element.encode(value));
                }
                return out;
            }

            @Override
            public List<A> decode(Object value) {
                if (!(value instanceof List<?> list)) {
                    throw new IllegalArgumentException("Not a list: " + value);
                }
                List<A> out = new ArrayList<>();
                for (Object item : list) {
                    out.add(element.decode(item));
                }
                return out;
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public Object encode(S value) {
                return base.encode(from.apply(value));
            }

            @Override
            public S decode(Object value) {
                return to.apply(base.decode(value));
            }
        };
    }
}
