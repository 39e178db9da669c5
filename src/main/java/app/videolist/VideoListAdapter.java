/*
 * Shows VideoItem entries in a RecyclerView whose context must be a PlayerPrivateList, which also
 * serves as the activity for selection state. Each item's view type picks a list row (1), a grid
 * row (4) or a hidden placeholder (2 or 3). bindVideoItem binds both row types: it trims the file
 * name into a title, loads the thumbnail with Glide and formats the duration. Clicks and long
 * clicks go to the ColorChangeCallback with the click-time position, and checkbox clicks go to the
 * activity's toggleItemSelection. Errors caught here surface through showError as a FileHider
 * message.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.PlayerPrivateList;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import model.VideoItem;
import listeners.ColorChangeCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Video rows for the private list; row type comes from each item's getViewType().
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VideoItem> items;
    private ColorChangeCallback listener;
    private Context context;
    /**
     * Same object as context, cast in the constructor, so a context that is not a
     * PlayerPrivateList throws ClassCastException there.
     */
    private PlayerPrivateList activity;
    /**
     * Set from the constructor's isLocale and cleared by disableSelection.
     */
    private boolean selectionEnabled = true;

    public VideoListAdapter(ArrayList<VideoItem> items, Context context, boolean isLocale, ArrayList<Object> fixedItems) {
        this.items = items;
        this.context = context;
        this.activity = ((PlayerPrivateList) context);
        this.selectionEnabled = isLocale;
        new ArrayList<>();
        new ArrayList<>();
        new ContextHelper(context);

    }


    /**
     * Removes the first equal entry for each element of ar. No notify call is made here, so the
     * caller must refresh the view. An exception is printed and reported through showError, and
     * removals made before it stay in place.
     */
    public void removeItems(ArrayList<VideoItem> ar) {


        try {
            for (VideoItem o : ar) {
                items.remove(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    public void setOnItemClickListener(ColorChangeCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item, not its position, decides the layout; a type outside 1 to 4 makes
        // onCreateViewHolder return null.
        return items.get(position).getViewType();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder rv = null;
        LayoutInflater inf = LayoutInflater.from(parent.getContext());

        // Types 1 and 4 inflate a row (list and grid layouts share VideoViewHolder); the
        // placeholder types 2 and 3 get a hidden row.
        switch (viewType) {

            case 1:

                View videoItem = inf.inflate(R.layout.hdmxplayerrow_videolist, parent, false);
                rv = new VideoViewHolder(videoItem);
                break;
            case 4:
                videoItem = inf.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false);
                rv = new VideoViewHolder(videoItem);
                break;

            case 2:
            case 3:
                // Inflated so the type still has a view, then set GONE so it takes no space in the
                // layout.
                View placeholder = inf.inflate(R.layout.list_ad_layout, parent, false);
                placeholder.setVisibility(View.GONE);
                // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
                rv = new RecyclerView.ViewHolder(placeholder) {};
                break;
        }

        return rv;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's type, which getItemViewType gave for this position.
        int itemType = holder.getItemViewType();

        switch (itemType) {

            case 1:
                bindVideoItem(position, holder);
                break;
            case 4:
                bindVideoItem(position, holder);
                break;
            case 2:
                // Placeholder rows get no view binding; FileHider.handleOtherItem is called with
                // the context each time one is bound.
                FileHider.handleOtherItem(context);
                break;
            case 3:
                FileHider.handleOtherItem(context);
                break;
        }
    }


    @SuppressLint("WrongConstant")
    private void bindVideoItem(final int position, final RecyclerView.ViewHolder holder) {

        try {

            // Only types 1 and 4 reach here, and onCreateViewHolder builds both as
            // VideoViewHolder.
            VideoViewHolder videoHolder = (VideoViewHolder) holder;

            String ar = new File(items.get(position).getPath()).getName();
            // Drops the first character of the file name, then the extension below: ".movie.mp4"
            // becomes "movie.mp4" and then "movie".
            ar = ar.substring(1);
            // A name without a dot after its first character is shown whole.
            if (ar.contains(".")) ar = ar.substring(0, ar.indexOf("."));
            videoHolder.titleView.setText(ar);
            com.bumptech.glide.Glide.with(context).load(items.get(position).getThumbnail())
                    .into(videoHolder.thumbnailView);

            String videoDuration = items.get(position).getDuration();
            if (videoDuration != null) {
                // A non-numeric duration throws here, and the catch at the end shows the error and
                // skips the listeners and selection state below.
                int dur = Integer.parseInt(videoDuration);
                // 61000 ms gives 1 minute and 61 - 60 = 1 second, so "01:01"; minutes are not
                // wrapped into hours.
                videoHolder.durationView.setText(String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(dur), TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))));
            } else
                videoHolder.durationView.setText("00:00");

            // The position is read from holder.getAdapterPosition() at click time, not captured at bind time.
            videoHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(view, holder.getAdapterPosition());
                }
            });

            videoHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(view, holder.getAdapterPosition());
                    return true;
                }
            });

            videoHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(view, holder.getAdapterPosition());

                }
            });

            // In selection mode every bind shows the checkbox ticked as the activity's selection
            // holds the row, and hides the more button.
            if (activity.actionMode) {
                videoHolder.checkBox.setVisibility(View.VISIBLE);
                videoHolder.checkBox.setChecked(activity.selectedItems.contains(items.get(position)));
                videoHolder.moreButton.setVisibility(View.GONE);
            } else {
                videoHolder.checkBox.setVisibility(View.GONE);
                videoHolder.moreButton.setVisibility(View.VISIBLE);
            }


        } catch (NumberFormatException nfe) {
            // Only NumberFormatException is caught; other exceptions from this bind propagate to
            // RecyclerView.
            nfe.printStackTrace();
            showError();
        }
    }


    public void showError() {
        FileHider.showMessage(context, "Some error occurs");
    }


    /**
     * Clears the flag and always returns false.
     */
    public boolean disableSelection() {
        selectionEnabled = false;
        return selectionEnabled;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    /**
     * Holds the row views for both list and grid layouts, so both need the same ids, including
     * ckb_row_videoList, whose listener is set in the constructor.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageView thumbnailView;
        private RelativeLayout container;
        private ImageView moreButton;
        private TextView durationView;
        private CheckBox checkBox;

        VideoViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tv_row_videoList_name);
            thumbnailView = view.findViewById(R.id.img_row_videoList_thumb);
            container = view.findViewById(R.id.cv_row_videoList);
            moreButton = view.findViewById(R.id.img_row_more_videoList);
            durationView = view.findViewById(R.id.tv_row_videoList_duration);
            checkBox = view.findViewById(R.id.ckb_row_videoList);

            // The checkbox routes its clicks to the activity's toggleItemSelection.
            checkBox.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                // Exceptions from the activity's toggle are printed and reported with showError
                // rather than propagating from the click.
                activity.toggleItemSelection(view, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }
}
