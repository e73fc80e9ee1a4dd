/*
 * Creates a new NordanixJUnitHandlerImpl on each create() call. All of them share one
 * ValueProviderFactory, which defaults to ValueProviderFactoryImpl.THE_INSTANCE.
 */
package io.nordanix.zephyr.annotations.junit.util;

/**
 * Creates {@link NordanixJUnitHandlerImpl} instances backed by a {@link ValueProviderFactory}.
 */
public class NordanixJUnitHandlerFactoryImpl implements NordanixJUnitHandlerFactory {

    private final ValueProviderFactory valueProviderFactory;

    public NordanixJUnitHandlerFactoryImpl() {
        this(ValueProviderFactoryImpl.THE_INSTANCE);
    }

    /**
     * Package-private, so code in this package can supply a different ValueProviderFactory.
     */
    NordanixJUnitHandlerFactoryImpl(ValueProviderFactory valueProviderFactory) {
        this.valueProviderFactory = valueProviderFactory;
    }

    @Override
    public NordanixJUnitHandler create() {
        return new NordanixJUnitHandlerImpl(valueProviderFactory);
    }
}
