/*
 * Shows folders from a FolderInfo list as RecyclerView rows, in a list or grid layout chosen by
 * layoutType at construction. Each bind reads the Fields_main preference to decide which of size,
 * path and video count are visible, fills the texts from the folder at that position, and wires
 * clicks to the ColorChangeCallback. setOnItemClickListener must run before rows are bound, since
 * it also stores the listener as the MXPlayerMainActivity whose isSelectionMode and
 * toggleSelection the rows use. Any exception while binding is printed, and the row keeps whatever
 * was set before the throw.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.MXPlayerMainActivity;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;

import listeners.ColorChangeCallback;
import media.FolderInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Receives row clicks and long clicks; set through setOnItemClickListener.
     */
    public ColorChangeCallback listener;
    /**
     * Visibility flags that onBindViewHolder sets when Fields_main names a field; a field is
     * hidden only while its flag is false.
     */
    boolean pathShown;
    boolean countShown;
    /**
     * Same object as listener, cast in setOnItemClickListener; null until that call, and read on
     * every bind.
     */
    MXPlayerMainActivity activity;
    private ArrayList<String> names;
    private ArrayList<String> paths;
    private Context context;
    boolean sizeShown = false;
    /**
     * "l" or "g" selects the row layout in onCreateViewHolder.
     */
    String layoutType;
    private ArrayList<FolderInfo> folders;


    public FolderAdapter(ArrayList<String> names, ArrayList<String> paths, Context context, String layoutType, ArrayList<FolderInfo> foldersArrayList) {
        this.layoutType = layoutType;
        this.folders = foldersArrayList;
        this.names = names;
        this.context = context;
        this.paths = paths;
        FolderInfo currentFolder = new FolderInfo();
    }

    /**
     * Picks the unit from the base-1024 log of the size: 1536 gives digitGroups 1 and 1536 / 1024
     * = 1.5, so "1.5 KB"; 500 gives digitGroups 0 and "500 B". Zero and negative sizes return "0"
     * with no unit.
     */
    public static String formatSize(long v) {
        if (v <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(v) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(v / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    @Override
    public int getItemCount() {
        // Row count and row texts all come from folders.
        return folders.size();
    }

    /**
     * Each string removes at most one entry, the first equal one, through List.remove(Object); no
     * notify call is made here.
     */
    public void removeNames(ArrayList<String> ar) {
        for (String s : ar)
            names.remove(s);
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {

        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Fields_main holds colon-separated field numbers, and the default "2" shows only the
            // video count. For "0:2" the loop below turns on size (0) and count (2). Other numbers
            // are ignored, and a non-numeric part makes parseInt throw, which the catch below
            // takes before any text is set.
            String assign = prefs.getString("Fields_main", "2");

            String[] bb = assign.split(":");
            Integer[] num = new Integer[bb.length];


            for (int i = 0; i < bb.length; i++) {
                if (bb[i] != null) {
                    num[i] = Integer.parseInt(bb[i]);

                    if (num[i] == 0) {
                        sizeShown = true;
                        holder.sizeView.setVisibility(View.VISIBLE);
                    } else if (num[i] == 1) {
                        pathShown = true;
                        holder.pathView.setVisibility(View.VISIBLE);
                    } else if (num[i] == 2) {
                        countShown = true;
                        holder.countView.setVisibility(View.VISIBLE);
                    }

                }
            }

            // Hiding runs after the loop, so a field is set GONE only when no part of Fields_main
            // turned its flag on.
            if (!sizeShown)
                holder.sizeView.setVisibility(View.GONE);


            if (!pathShown)
                holder.pathView.setVisibility(View.GONE);


            if (!countShown)
                holder.countView.setVisibility(View.GONE);


            // All texts are filled, including those of hidden views.
            holder.sizeView.setText(formatSize(folders.get(position).getSize()));
            holder.pathView.setText(folders.get(position).getPath());
            holder.newView.setText(folders.get(position).getVideoCount());
            holder.titleView.setText(folders.get(position).getName());
            // Gives text such as "12 videos", with getVideoCount's value passed through %s.
            holder.countView.setText(String.format("%s videos", folders.get(position).getVideoCount()));

            // Container and more button both report the position read from holder.getAdapterPosition() at click
            // time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(view, holder.getAdapterPosition());
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(view, holder.getAdapterPosition());
                }
            });


            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(view, holder.getAdapterPosition());
                    return true;
                }
            });

            // In selection mode each bind shows the checkbox unchecked; this adapter keeps no
            // record of which rows are selected.
            if (activity.isSelectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // A null activity or any other failure above only prints the trace.
            e.printStackTrace();
        }
    }


    /**
     * The listener must be an MXPlayerMainActivity; any other ColorChangeCallback fails the cast
     * with ClassCastException.
     */
    public void setOnItemClickListener(ColorChangeCallback listener) {
        this.listener = listener;
        this.activity = (MXPlayerMainActivity) listener;
    }


    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FolderViewHolder vhItem = null;
        // A layoutType other than "l" or "g" matches no case, and null is returned as the holder.
        switch (layoutType) {

            case "l":
                View videoItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hdmxplayerrow_main, parent, false);
                vhItem = new FolderViewHolder(videoItem);
                 break;

            case "g":
                vhItem = new FolderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hdmxplayerrow_main_grid, parent, false));
                  break;
        }
        return vhItem;
    }


    /**
     * Looks up the row views once per inflated view; both row layouts need ckb_row_main, since its
     * click listener is set in the constructor.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TextView sizeView;
        private TextView pathView;
        private TextView newView;
        private ImageView moreButton;
        private RelativeLayout container;
        private CheckBox checkBox;
        private TextView countView;

        FolderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_row_main);
            sizeView = view.findViewById(R.id.tv_size);
            pathView = view.findViewById(R.id.tv_path);
            newView = view.findViewById(R.id.tv_new);
            moreButton = view.findViewById(R.id.img_row_more);
            container = view.findViewById(R.id.cv_roe_main);
            checkBox = view.findViewById(R.id.ckb_row_main);
            countView = view.findViewById(R.id.tv_row_main_videoCount);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Hands the clicked view and the adapter position current at click time to
            // activity.toggleSelection.
            activity.toggleSelection(view, getAdapterPosition());
        }
    }
}
