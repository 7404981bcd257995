/*
 * Lists the cached templates two per row. Tapping a "use" view hides this fragment's root and
 * pushes HepingGalleryModule with the chosen Template; onStart shows the root again on return. A
 * join button, shown only while the puzzle-together database has records, opens
 * HepingJoinedFragment after the same 700 ms debounce used on that screen. The navigation
 * callbacks animate the view in and out, choosing between the slide and pad animations by device
 * type.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.appbase.util.FragmentNavigator;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherDBHelper;

public class HepingTemplateFragment extends BaseFragment {

    private View rootView;
    private View joinButton;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * createHolder attaches this listener to both "use" views, and bindHolder tags each one with
     * its Template.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Template bean = (Template) v.getTag();
            openGallery(bean);
        }
    };

    /**
     * Debounces the join button only. Template taps are not throttled.
     */
    private long lastClickTime = 0;

    private View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 700) {
                return;
            } else {
                lastClickTime = currentTime;
            }

            // The database is checked again at tap time, not taken from the button's state set in
            // onStart.
            if (hasRecords()) {
                openJoin();
            } else {
                Toast.makeText(rootView.getContext(), "No Data", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void bindViews() {
        joinButton = ViewUtils.findView(rootView, R.id.join);
        joinButton.setOnClickListener(joinClickListener);
        toolbar = ViewUtils.findView(rootView, R.id.heping_template_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator().goBack();
            }
        });
        toolbar.setNavigationIcon(ViewUtils.getInstance().getTintedDrawable(R.drawable.common_back_btn, R.color.heping_toolbar_selector));
        recyclerView = ViewUtils.findView(rootView, R.id.heping_template_recycler_view);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        TemplateAdapter adapter = new TemplateAdapter(getActivity());
        // Templates are read from the cache once, when the view is created.
        adapter.setItems(TemplateCache.getInstance().getTemplates());
        // Must be set before the adapter creates any holder, because createHolder copies the
        // listener into each new view.
        adapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
        rootView = inflater.inflate(R.layout.heping_template_layout, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Undoes the INVISIBLE set by openGallery when the user returns.
        rootView.setVisibility(View.VISIBLE);
        // The join button shows while the puzzle-together database has records, so it appears
        // once the user has started or joined one.
        if(!hasRecords()){
            joinButton.setVisibility(View.GONE);
        } else {
            joinButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();
        // Runs when this fragment comes back to the top of the stack, so the view animates in
        // again.
        if(DeviceUtils.isPad()){
            FragmentNavigator.slideIn(getActivity(), getView());
        }else {
            FragmentNavigator.animateInPad(getActivity(), getView());
        }

    }

    @Override
    public void onNavigateNext() {
        // Runs when another fragment is pushed over this one, so the view animates out.
        if(DeviceUtils.isPad()){
            FragmentNavigator.slideOut(getActivity(), getView());
        }else {
            FragmentNavigator.animateOutPad(getActivity(), getView());
        }

    }

    /**
     * One row holding two template slots, each with a preview image and a "use" view.
     */
    public static class TemplateViewHolder extends RecyclerView.ViewHolder {

        public ImageView leftImage, rightImage;
        public View leftUse, rightUse;

        public TemplateViewHolder(View view) {
            super(view);
            leftImage = (ImageView) view.findViewById(R.id.left_iv);
            rightImage = (ImageView) view.findViewById(R.id.right_iv);
            leftUse = view.findViewById(R.id.left_use);
            rightUse = view.findViewById(R.id.right_use);
        }
    }

    public static class TemplateAdapter extends RecyclerView.Adapter {

        private List<Template> items;
        private View.OnClickListener clickListener;
        protected Context context;

        public TemplateAdapter(Context context) {
            this.context = context;
        }

        /**
         * The click listener and the white_round backgrounds are set once, at creation. Rebinding
         * changes only the images, tags and visibility.
         */
        public TemplateViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.heping_template_layout_item, null);
            view.findViewById(R.id.left_use).setOnClickListener(this.clickListener);
            view.findViewById(R.id.right_use).setOnClickListener(this.clickListener);
            view.findViewById(R.id.left_iv).setBackgroundResource(R.drawable.white_round);
            view.findViewById(R.id.right_iv).setBackgroundResource(R.drawable.white_round);
            return new TemplateViewHolder(view);
        }

        /**
         * Row p shows items 2p and 2p+1, so row 2 shows items 4 and 5. The right side is bound
         * only when that item exists, and hidden otherwise.
         */
        public void bindHolder(TemplateViewHolder holder, int position) {

            int pos = position * 2;
            Template left = this.items.get(pos);
            Glide.with(this.context).load(TemplateCache.getPreviewPath(left.getKey())).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.leftImage);
            holder.leftUse.setTag(this.items.get(pos));

            ++pos;
            // INVISIBLE keeps the empty right slot's space. Its "use" view may still carry the tag
            // from an earlier bind, but it cannot be tapped while hidden.
            holder.rightImage.setVisibility(pos < this.items.size() ? View.VISIBLE : View.INVISIBLE);
            holder.rightUse.setVisibility(pos < this.items.size() ? View.VISIBLE : View.INVISIBLE);
            if (pos < this.items.size()) {
                Template right = this.items.get(pos);
                Glide.with(this.context).load(TemplateCache.getPreviewPath(right.getKey())).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.rightImage);
                holder.rightUse.setTag(this.items.get(pos));
            }
        }

        @Override
        public int getItemCount() {
            if (this.items == null)
                return 0;
            // Rows round up: 4 items give 2 rows and 5 give 5 / 2 + 1 = 3, the last row holding
            // only a left item. A null list gives 0 rows until setItems runs.
            if (this.items.size() % 2 == 0) {
                return this.items.size() / 2;
            }
            return this.items.size() / 2 + 1;
        }

        public void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        public void setItems(List<Template> list) {
            this.items = list;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TemplateViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    private boolean hasRecords() {
        // Loads the whole record list just to test whether it is empty.
        return PuzzleTogetherDBHelper.getInstance().load().size() > 0;
    }

    private void openJoin() {
        HepingJoinedFragment fragment = new HepingJoinedFragment();
        // No arguments are passed; the joined screen reads its list from the database itself.
        getNavigator().push(fragment, null);
    }

    private void openGallery(Template bean) {
        // The root is hidden before the push, and onStart makes it visible again when the user
        // returns.
        rootView.setVisibility(View.INVISIBLE);
        HepingGalleryModule fragment = new HepingGalleryModule();
        ArgumentBundle param = new ArgumentBundle();
        param.put("puzzle_together_bean", bean);
        getNavigator().push(fragment, param);
    }
}
