/*
 * createArgument puts the EditState under ShareStep.KEY_EDIT_STATE, and onCreateView inflates the
 * page and passes that argument to a PuzzleShareHost.
 */
package us.renbenix.april.module.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.EditState;

/**
 * The page after the puzzle-together edit: it uploads the puzzle and offers the share sites.
 * Open it with {@link #createArgument(EditState)}.
 */
public class SharePageFragment extends BaseFragment {
    /**
     * One host per fragment, attached each time the view is created.
     */
    private final PuzzleShareHost host = new PuzzleShareHost();

    public static ArgumentBundle createArgument(EditState state) {
        ArgumentBundle argument = new ArgumentBundle();
        // This is the key that ShareHost.attach and ShareStep.init read, so both see this state.
        argument.put(ShareStep.KEY_EDIT_STATE, state);
        return argument;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
        View root = inflater.inflate(R.layout.share_page, container, false);
        root.findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The host activity must be a BaseActivity, as this cast requires.
        host.attach((BaseActivity) getHostActivity(), root, arguments);
        return root;
    }
}
