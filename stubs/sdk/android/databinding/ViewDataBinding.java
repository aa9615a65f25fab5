/*
 * Stand-in for the data-binding library's base class (the library is not served): the screens
 * name it only as a type parameter, so it stays empty.
 */
package android.databinding;

/**
 * Unlike the library's class, it declares no getRoot or executePendingBindings.
 */
public abstract class ViewDataBinding {
}
