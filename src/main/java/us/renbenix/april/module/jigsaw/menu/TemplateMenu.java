/*
 * Offers one button per canvas proportion and reshapes the jigsaw on screen to the chosen one; in
 * compact mode the panel shows only a hint text. Each proportion is a width and height pair,
 * written straight into the jigsaw data, which is then shown again at the pixel size fitted to it.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;

/**
 * The proportion of the canvas: 1:1, 3:4, 4:3 or 9:16. The compact form only tells how to edit a
 * fixed template.
 */
public class TemplateMenu extends JigsawMenu {
    private static final float[][] RATIOS = {{1, 1}, {3, 4}, {4, 3}, {9, 16}};
    private final JigsawLayout jigsawLayout;
    /**
     * Read only in createView, so it has to be set before the view is built.
     */
    private boolean compact;

    public TemplateMenu(Context context, ViewGroup menuContainer, JigsawLayout jigsawLayout) {
        super(context, menuContainer);
        this.jigsawLayout = jigsawLayout;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    protected View createView() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.edit_menu_row, menuContainer, false);
        if (compact) {
            TextView hint = new TextView(context);
            hint.setText(R.string.edit_template_hint);
            hint.setTextColor(Color.WHITE);
            view.addView(hint);
            return view;
        }
        // The names pair with RATIOS by index, so the array needs at least as many entries as
        // there are ratios.
        String[] names = context.getResources().getStringArray(R.array.edit_ratio_names);
        for (int i = 0; i < RATIOS.length; i++) {
            final float[] ratio = RATIOS[i];
            TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.edit_menu_button, view, false);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyRatio(ratio[0], ratio[1]);
                }
            });
            view.addView(button);
        }
        return view;
    }

    /**
     * The cells keep their fractions; the canvas takes the new proportion.
     */
    public void applyRatio(float width, float height) {
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        JigsawData data = tableView.getJigsawData();
        if (data == null) {
            return;
        }
        // Width and height are stored as the bare ratio numbers, for example 3 and 4; the pixel
        // size comes from fitSize.
        data.setWidth(width);
        data.setHeight(height);
        int[] size = jigsawLayout.fitSize(width, height);
        // A new maker at the fitted size rebuilds every item view for the reshaped canvas.
        jigsawLayout.showJigsaw(data, JigsawItemViewMaker.create(context, size[0], size[1]));
    }
}
