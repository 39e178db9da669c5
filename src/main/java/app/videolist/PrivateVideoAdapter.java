/*
 * Binds MediaEntry items into video rows with a title, a Glide-loaded thumbnail and an mm:ss
 * duration, and hides the more button on every row. Container clicks go to an optional
 * ColorChangeCallback with the position current at click time. A bind that throws a
 * NumberFormatException or another IllegalArgumentException falls through to showError, which
 * shows "Some error occurs" through FileHider.showMessage.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.util.FileHider;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import listeners.ColorChangeCallback;
import media.MediaEntry;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PrivateVideoAdapter extends RecyclerView.Adapter<PrivateVideoAdapter.PrivateViewHolder> {

    /**
     * Backing list; its size is the row count, and bind positions index straight into it.
     */
    private ArrayList<MediaEntry> items;
    private ColorChangeCallback listener;
    private Context context;


    public PrivateVideoAdapter(ArrayList<MediaEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }


    public void setOnItemClickListener(ColorChangeCallback listener) {
        this.listener = listener;
    }




    @Override
    public PrivateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inf = LayoutInflater.from(parent.getContext());

        View videoItem = inf.inflate(R.layout.hdmxplayerrow_videolist, parent, false);
        return new PrivateViewHolder(videoItem);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(PrivateViewHolder holder, final int position) {

        try {
            Log.d("ContentValues", "onBindViewHolder: " + items.get(position).getTitle());
            holder.moreButton.setVisibility(View.GONE);
            holder.titleView.setText(items.get(position).getTitle());
            com.bumptech.glide.Glide.with(context).load(items.get(position).getThumbnail())
                    .into(holder.thumbnailView);

            String videoDuration = items.get(position).getDuration();
            // A null duration shows "00:00"; a non-numeric one makes parseInt throw, and the catch
            // below takes it.
            if (videoDuration != null) {
                int dur = Integer.parseInt(videoDuration);
                // Duration is in milliseconds: "125000" gives 2 minutes and 125 - 120 = 5 seconds,
                // so "02:05". Minutes are not wrapped into hours, so 3725000 gives "62:05".
                holder.durationView.setText(String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(dur), TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))));
            } else
                holder.durationView.setText("00:00");


            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(view, holder.getAdapterPosition());
                }
            });

            // Returning here means showError runs only after one of the catches below was taken.
            return;


        } catch (NumberFormatException nfe) {
            // NumberFormatException extends IllegalArgumentException, so it has to be caught
            // first; the broader catch below takes other argument errors without printing a trace.
            nfe.printStackTrace();
        } catch (IllegalArgumentException iae) {

        }
        showError();
    }

    public void showError() {
        FileHider.showMessage(context, "Some error occurs");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class PrivateViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView thumbnailView;
        private RelativeLayout container;
        private ImageView moreButton;
        private TextView durationView;

        PrivateViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_row_videoList_name);
            thumbnailView = view.findViewById(R.id.img_row_videoList_thumb);
            container = view.findViewById(R.id.cv_row_videoList);
            moreButton = view.findViewById(R.id.img_row_more_videoList);
            durationView = view.findViewById(R.id.tv_row_videoList_duration);
        }
    }

}
