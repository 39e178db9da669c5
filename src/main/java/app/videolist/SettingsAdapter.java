/*
 * Lists settings entries from parallel labels and icons arrays, one row per label. Clicking a
 * row's label reports the view and the bound position to an optional RecyclerItemClickListener.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.fragment.HDMXPlayerSettings;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import listeners.RecyclerItemClickListener;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    public RecyclerItemClickListener listener;
    private String[] labels;
    /**
     * Indexed with the same position as labels, so it needs at least labels.length entries or
     * binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] icons;

    /**
     * The HDMXPlayerSettings argument is not stored.
     */
    public SettingsAdapter(HDMXPlayerSettings context, String[] labels, int[] icons) {
        this.labels = labels;
        this.icons = icons;
    }


    @Override
    public int getItemCount() {
        return labels.length;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(SettingsViewHolder holder, final int position) {

        holder.label.setText(labels[position]);
        holder.icon.setImageResource(icons[position]);

        // Only the label is clickable, not the whole row, and the position reported is the one
        // captured at bind time.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(view, position);
            }
        });


    }

    public void setOnItemClickListener(RecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayerlist_item, parent, false);
        return new SettingsViewHolder(itemView);
    }

    class SettingsViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;


        SettingsViewHolder(View itemView) {
            super(itemView);


            label = itemView.findViewById(R.id.lv_label);
            icon = itemView.findViewById(R.id.iv_logo);
        }
    }
}
