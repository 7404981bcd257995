package us.renbenix.april.module.jigsaw.menu;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;

/**
 * The sticker panel. No sticker pack ships with the app, so it tells the user there is none yet.
 */
public class StickMenu extends JigsawMenu {

    public StickMenu(FragmentActivity activity, ViewGroup menuContainer, JigsawLayout jigsawLayout) {
        super(activity, menuContainer);
    }

    @Override
    protected View createView() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.edit_menu_row, menuContainer, false);
        TextView hint = new TextView(context);
        hint.setText(R.string.edit_no_stickers);
        view.addView(hint);
        return view;
    }
}
