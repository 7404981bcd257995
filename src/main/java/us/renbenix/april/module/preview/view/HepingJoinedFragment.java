/*
 * Shows the puzzle-together activities stored in the local database as a vertical list, each row
 * with a thumbnail, an artwork count and a completed state. Thumbnails come from the file at the
 * bean's path, or from a remote photo loaded through GlideConfigurator when that file cannot be
 * decoded. The counts come from one batched cloud fetch that every row shares: loadState goes 1 →
 * 2 while the request runs, then to 3 on success or back to 1 on failure. Rows bound before the
 * answer arrives wait in pendingHolders until flushPending fills them. A thumbnail or detail tap
 * pushes JoinedDetailFragment with a URL built from the archive template. An invite tap builds a
 * share image and opens the system chooser, while a mask blocks taps and back presses.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.appbase.util.FragmentNavigator;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.appbase.glide.GlideConfigurator;
import us.renbenix.april.appbase.glide.GlideOptions;
import us.renbenix.april.appbase.glide.ImageLoadCallback;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherActivityBean;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherDBHelper;

public class HepingJoinedFragment extends BaseFragment {
    private Context context;

    private View rootView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private JoinedAdapter adapter;
    private View maskView;

    /**
     * Shared by the thumbnail decode and the invite decode. setupViews sets RGB_565, which stores
     * 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha channel.
     */
    private BitmapFactory.Options bitmapOptions;

    /**
     * Cloud stats keyed by activity object id. The value is null until refreshPending succeeds and
     * is reset to null when a fetch fails; the map is a copy of the callback's map.
     */
    private Map<String, ArtworkCloud.ArtworkStats> joinedDetails;
    private final int modeAll = 1;
    private final int modeSingle = 2;
    private final int modeShare = 3;
    private final String archiveKey = "archive_in";
    private final String joinUsKey = "joinus";
    /**
     * Stays null until the "archive_in" fetch in setupViews returns a String. itemClickListener
     * fetches it again if it is still null at tap time.
     */
    private String archiveUrl = null;

    /**
     * Both itemClickListener and inviteClickListener read this one timestamp, so a tap on either
     * kind of button within 700 ms of an accepted tap on the other is ignored too.
     */
    private long lastClickTime = 0;
    /**
     * Written only through setMaskVisible. onBackPressed consumes back presses while it is true.
     */
    private boolean sharing = false;

    private List<JoinedAdapter.JoinedViewHolder> pendingHolders = new ArrayList<>();
    /**
     * 1 means no request has been made or the last one failed, 2 means a request is in flight, and
     * 3 means the stats arrived.
     */
    private int loadState = 1;
    private View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateBack();
        }
    };

    /**
     * Must run after rootView is inflated and context is set, because setupViews uses both.
     */
    private void bindViews() {
        toolbar = ViewUtils.findView(rootView, R.id.heping_start_toolbar);
        recyclerView = ViewUtils.findView(rootView, R.id.heping_start_joined);
        maskView = ViewUtils.findView(rootView, R.id.heping_joined_mask);
        setupViews();
    }

    private void setupViews() {
        toolbar.setNavigationOnClickListener(toolbarBackListener);
        toolbar.setNavigationIcon(ViewUtils.getInstance().getTintedDrawable(R.drawable.common_back_btn, R.color.heping_toolbar_selector));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new JoinedAdapter();
        // The database is read once, here. No shown code reloads the list when returning to this
        // screen.
        adapter.setItems(PuzzleTogetherDBHelper.getInstance().load());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The call is asynchronous, so early taps can find archiveUrl still null. A result that is
        // not a String leaves it null.
        ArtworkCloud.fetchHtmlTemplate(archiveKey, new FunctionCallback() {
            @Override
            public void done(Object o, AVException avException) {
                if (o instanceof String) {
                    archiveUrl = (String) o;
                }
            }
        });

        // An empty handler still consumes the tap, so the rows under the visible mask get no
        // clicks while a share is being prepared.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // intercept click event
            }
        });

        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    /**
     * With archiveUrl "T" and key "k" this gives "T?key=k". With a null archiveUrl, string
     * concatenation would give "null?key=k", so callers check archiveUrl first.
     */
    private String buildShareUrl(String key) {
        return archiveUrl + "?key=" + key;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
        rootView = inflater.inflate(R.layout.heping_joined_layout, container, false);
        // Taken from the inflated view before bindViews, because setupViews and the adapter's
        // inflation read it.
        context = rootView.getContext();
        bindViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(DeviceUtils.isPad()){
            FragmentNavigator.animateInPad(context, rootView);

        }else {
            FragmentNavigator.slideIn(context, rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(DeviceUtils.isPad()){
            FragmentNavigator.animateOutPad(context, rootView);

        }else {
            FragmentNavigator.slideOut(context, rootView);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true swallows the back press, so the fragment stays on screen until
        // setMaskVisible(false) ends the share.
        if (sharing) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only accepted taps move lastClickTime. Taps at 1000, 1500 and 1800 ms give 500
            // (dropped) and then 800 since 1000 (accepted).
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 700) {
                return;
            } else {
                lastClickTime = currentTime;
            }

            final Object tag = v.getTag();
            // bindHolder tags both the thumbnail and the detail button with the row's bean, so
            // either view lands here.
            if (tag instanceof PuzzleTogetherActivityBean) {
                PuzzleTogetherActivityBean bean = (PuzzleTogetherActivityBean) tag;
                final String key = bean.getObjectId();
                if (!TextUtils.isEmpty(key)) {
                    // A failed lookup changes nothing on screen and shows no message.
                    ArtworkCloud.fetchArtwork(key, new ArtworkCloud.ArtworkInfoCallback() {
                        @Override
                        public void onFailure() {
                            // do nothing
                        }

                        @Override
                        public void onSuccess(ArtworkCloud.ArtworkInfo info) {
                            // The detail page opens with the id of the fetched activity, not the
                            // tapped bean's key. When the template is not known yet, it is
                            // fetched, stored for later taps, and then the page opens.
                            if (archiveUrl != null) {
                                String url = buildShareUrl(info.activity.getObjectId());
                                openDetail(url, info.activity.getObjectId());
                            } else {
                                ArtworkCloud.fetchHtmlTemplate(archiveKey, new FunctionCallback() {
                                    @Override
                                    public void done(Object o, AVException avException) {
                                        if (o instanceof String) {
                                            archiveUrl = (String) o;
                                            if (info.activity != null) {
                                                String url = buildShareUrl(info.activity.getObjectId());
                                                openDetail(url, info.activity.getObjectId());
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    };

    private View.OnClickListener inviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 700) {
                return;
            } else {
                lastClickTime = currentTime;
            }
            final Object tag = v.getTag();
            if (tag instanceof PuzzleTogetherActivityBean) {
                // The mask goes up before any async work. Each branch below ends by hiding it
                // again, either after the chooser is started or when sharing gives up.
                setMaskVisible(true);
                final PuzzleTogetherActivityBean bean = (PuzzleTogetherActivityBean) tag;
                // decodeFile gives null when the file is missing or unreadable. The code then
                // falls back to the remote photo, loaded at SHARE size.
                final Bitmap localBitmap = BitmapFactory.decodeFile(bean.getPath(), bitmapOptions);
                if (localBitmap != null) {
                    shareBitmap(localBitmap, bean.getObjectId());
                } else {
                    GlideConfigurator.getInstance().loadImage(bean.getPuzzlePhotoUrl(), GlideOptions.SHARE, new ImageLoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                shareBitmap(bitmap, bean.getObjectId());
                            } else {
                                setMaskVisible(false);
                                Toast.makeText(context, context.getResources().getString(R.string.heping_joined_invite_failed_toast), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            setMaskVisible(false);
                            Toast.makeText(context, context.getResources().getString(R.string.heping_joined_invite_failed_toast), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }
    };

    /**
     * A non-static inner class, so it reads and writes the fragment's context, bitmapOptions,
     * joinedDetails, loadState and pendingHolders directly.
     */
    public class JoinedAdapter extends RecyclerView.Adapter {
        private List<PuzzleTogetherActivityBean> items = new ArrayList<PuzzleTogetherActivityBean>();

        public class JoinedViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbView;
            public TextView amountText;
            public View inviteButton;
            public View detailButton;
            private View inviteFrame;

            public JoinedViewHolder(View itemView) {
                super(itemView);
                thumbView = ViewUtils.findView(itemView, R.id.joined_image_view);
                amountText = ViewUtils.findView(itemView, R.id.joined_image_amount);
                inviteButton = ViewUtils.findView(itemView, R.id.heping_joined_invite);
                detailButton = ViewUtils.findView(itemView, R.id.heping_joined_detail);
                inviteFrame = ViewUtils.findView(itemView, R.id.heping_joined_invite_fl);
            }

            public void setAmount(int amount) {
                amountText.setText(String.valueOf(amount));
            }

            /**
             * Shows the invite frame for an uncompleted activity and hides it for a completed one.
             */
            public void setCompleted(boolean completed) {
                if (!completed) {
                    inviteFrame.setVisibility(View.VISIBLE);
                } else {
                    inviteFrame.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((JoinedViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public JoinedViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.heping_joined_item, parent, false);
            return new JoinedViewHolder(view);
        }

        public void bindHolder(final JoinedViewHolder holder, int position) {
            final PuzzleTogetherActivityBean bean = items.get(position);
            // flushPending reads the key back from thumbView's tag, so that tag must remain the
            // bean. A remote photo that arrives after the row shows another bean is dropped.
            holder.thumbView.setTag(bean);
            // The local file is tried first. Only when it cannot be decoded does a THUMB-size
            // remote load start.
            final Bitmap localBitmap = BitmapFactory.decodeFile(bean.getPath(), bitmapOptions);
            if (localBitmap != null) {
                holder.thumbView.setImageBitmap(localBitmap);
            } else {
                GlideConfigurator.getInstance().loadImage(bean.getPuzzlePhotoUrl(), GlideOptions.THUMB, new ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (bitmap != null && holder.thumbView.getTag() == bean) {
                            holder.thumbView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // do nothing
                    }
                });
            }

            // When the stats are known, the row is filled at once, but only if its key is in the
            // map. In state 1 the row is queued and a fetch starts. In state 2 the row is only
            // queued, so one request serves every row bound while it is in flight. For example,
            // row 0 bound in state 1 starts the fetch, rows 1 and 2 bound in state 2 just wait,
            // and all three are filled together. Any other state shows a count of 0.
            if (joinedDetails != null) {
                String key = bean.getObjectId();
                if (joinedDetails.containsKey(key)) {
                    holder.setAmount(joinedDetails.get(bean.getObjectId()).artworkCount);
                    holder.setCompleted(joinedDetails.get(bean.getObjectId()).completed);
                }
            } else if (loadState == 1) {
                pendingHolders.add(holder);
                refreshPending();
            } else if (loadState == 2) {
                pendingHolders.add(holder);
            } else {
                holder.setAmount(0);
            }

            // Both buttons carry the bean so the listeners can read the key without looking up the
            // position.
            holder.detailButton.setTag(bean);
            holder.inviteButton.setTag(bean);
            holder.thumbView.setOnClickListener(itemClickListener);
            holder.detailButton.setOnClickListener(itemClickListener);
            holder.inviteButton.setOnClickListener(inviteClickListener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private synchronized void refreshPending() {
            // The state is set to 2 before the request is sent, so a bind during the call queues
            // its row instead of sending a second request.
            loadState = 2;
            // The keys of all items are sent, not just the rows bound so far. One answer then
            // covers rows that scroll in later, which the joinedDetails branch of bindHolder fills
            // directly.
            String[] keys = new String[items.size()];
            for (int index = 0; index < items.size(); index++) {
                keys[index] = items.get(index).getObjectId();
            }
            ArtworkCloud.fetchSavedArtworks(keys, new ArtworkCloud.ArtworkStatsCallback() {
                @Override
                public void onFailure() {
                    // After a failure the state returns to 1, so the next bind of any row sends a
                    // fresh request. The rows queued now are dropped by flushPending without being
                    // filled.
                    joinedDetails = null;
                    loadState = 1;
                    flushPending();
                }

                @Override
                public void onSuccess(Map<String, ArtworkCloud.ArtworkStats> details) {
                    joinedDetails = new HashMap<>(details);
                    loadState = 3;
                    flushPending();
                }
            });
        }

        private void flushPending() {
            if (joinedDetails != null) {
                for (JoinedViewHolder holder : pendingHolders) {
                    // The key is read at flush time, so a holder rebound to another bean while
                    // waiting gets that bean's stats. A holder queued twice is simply filled twice
                    // with the same values.
                    String key = ((PuzzleTogetherActivityBean) holder.thumbView.getTag()).getObjectId();
                    if (joinedDetails.containsKey(key)) {
                        holder.setAmount(joinedDetails.get(key).artworkCount);
                        holder.setCompleted(joinedDetails.get(key).completed);
                    }
                }
            }
            // The queue is cleared on both success and failure, so no holder is kept across
            // requests.
            pendingHolders.clear();
        }

        public void setItems(List<PuzzleTogetherActivityBean> list) {
            // Stores the caller's list itself, not a copy. The caller must notify the adapter
            // afterwards, as setupViews does.
            items = list;

        }
    }

    /**
     * The detail fragment receives the page URL under "heping_joined_detail" and the activity id
     * under "artworkkey".
     */
    private void openDetail(String url, String key) {
        JoinedDetailFragment fragment = new JoinedDetailFragment();
        ArgumentBundle param = new ArgumentBundle();
        param.put("heping_joined_detail", url);
        param.put("artworkkey", key);
        getNavigator().push(fragment, param);
    }

    /**
     * The "joinus" template is fetched on every invite; it is not cached like archiveUrl. The
     * composite image is built on a background thread, then saved and shared on the main thread.
     */
    private void shareBitmap(final Bitmap puzzleBitmap, final String activityKey) {
        ArtworkCloud.fetchHtmlTemplate(joinUsKey, new FunctionCallback() {
            @Override
            public void done(Object o, AVException avException) {
                // the template request failed, so there is nothing to share
                if (o == null) {
                    setMaskVisible(false);
                    return;
                }
                // For template "T" and key "k" the shared URL is "T?key=k". BitmapShareUtils
                // receives it together with the puzzle image.
                final String url = o.toString() + "?key=" + activityKey;
                // doInBackground runs off the main thread for the bitmap work. onPostExecute
                // returns to the main thread, which starting an activity and changing the mask
                // view require.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        return createShareBitmap();
                    }

                    @Override
                    protected void onPostExecute(Bitmap shareBitmap) {
                        onShareBitmapReady(shareBitmap);
                    }

                    protected Bitmap createShareBitmap() {
                        return BitmapShareUtils.buildShareBitmap(url, context, puzzleBitmap);
                    }

                    protected void onShareBitmapReady(Bitmap shareBitmap) {
                        if (shareBitmap != null) {
                            // The bitmap is written to MediaStore so it has a content URI to put
                            // in EXTRA_STREAM. A failed insert gives null, and nothing is shared.
                            String insertedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), shareBitmap, null, null);
                            if (insertedUri == null) {
                                setMaskVisible(false);
                                Toast.makeText(context, context.getResources().getString(R.string.heping_joined_invite_failed_toast), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Uri imageUri = Uri.parse(insertedUri);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            getActivity().startActivity(Intent.createChooser(intent,
                                            context.getResources().getText(R.string.heping_joined_invite_share_to)
                                    )
                            );
                        }
                        setMaskVisible(false);
                    }
                }.execute();
            }
        });
    }

    private void setMaskVisible(boolean sharing) {
        // The parameter shadows the field, so this.sharing is needed to store it.
        this.sharing = sharing;
        if (sharing) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mask's place in the layout while it is hidden.
            maskView.setVisibility(View.INVISIBLE);
        }
    }
}
