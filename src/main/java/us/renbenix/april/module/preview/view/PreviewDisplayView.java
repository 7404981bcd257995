/*
 * View contract for a preview list edited by position: add, update or remove FreeData items, and
 * report whether editing is allowed.
 */
package us.renbenix.april.module.preview.view;

import us.renbenix.april.appbase.view.BaseView;
import us.renbenix.april.module.preview.model.FreeData;

public interface PreviewDisplayView extends BaseView {
    public void addItem(FreeData bean);
	public void updateItem(int position, FreeData bean);
    public void removeItem(int position);
    public boolean isEditable();

}
