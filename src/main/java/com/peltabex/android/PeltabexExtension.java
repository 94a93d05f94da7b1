package com.peltabex.android;

/**
 * An extension of the core. It is set going as: its component is resolved, the component injects
 * the extension, then the extension is created.
 *
 * @param <C> the component that injects the extension
 * @param <A> the API the extension offers to others (Void when none)
 */
public abstract class PeltabexExtension<C extends PeltabexExtension.BaseComponent, A> {

    protected abstract C onResolve(PeltabexContext peltabex);

    protected abstract void onCreate(PeltabexContext peltabex);

    /**
     * @return the extension's API, null when it has none.
     */
    public A getApi() {
        return null;
    }

    @SuppressWarnings("unchecked")
    void start(PeltabexContext peltabex) {
        C component = onResolve(peltabex);
        component.inject(this);
        onCreate(peltabex);
    }

    /**
     * Injects the fields of an extension.
     */
    public interface BaseComponent<T> {
        void inject(T target);
    }
}
