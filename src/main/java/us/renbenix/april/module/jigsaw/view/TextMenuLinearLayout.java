/*
 * A panel that loads a text item's content into its edit field. On the done button it writes the
 * edited text back into the item, tells the listener and hides itself. edit must be called to pick
 * the item and show the panel.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;

/**
 * The text panel: edits the content of one text item of the jigsaw.
 */
public class TextMenuLinearLayout extends LinearLayout {

    public interface TextChangeListener {
        void onTextChanged(TextItemData item);
    }

    private EditText editText;
    private TextItemData item;
    private TextChangeListener listener;

    public TextMenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation, so they are looked up here rather than in
        // the constructor.
        editText = (EditText) findViewById(R.id.text_menu_edit);
        findViewById(R.id.text_menu_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no item set yet, done only hides the panel.
                if (item != null) {
                    item.setContent(editText.getText().toString());
                    if (listener != null) {
                        listener.onTextChanged(item);
                    }
                }
                setVisibility(GONE);
            }
        });
    }

    public void edit(TextItemData item, TextChangeListener listener) {
        this.item = item;
        this.listener = listener;
        editText.setText(item.getContent());
        setVisibility(VISIBLE);
    }
}
