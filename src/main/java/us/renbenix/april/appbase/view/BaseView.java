/*
 * Declares no methods; implementing it only marks a type as a view.
 */
package us.renbenix.april.appbase.view;

public interface BaseView {
}
