/*
 * Feeds a RecyclerView with video rows mixed with native ad slots. getItemViewType makes every
 * adInterval-th position an ad slot (type 1) and otherwise picks a list or grid layout from the
 * video item's own view type; onCreateViewHolder inflates the matching layout and onBindViewHolder
 * sends the position to bindVideoHolder or bindAdHolder. Adapter positions become list indices
 * through toItemIndex(position - 1). Video rows read the "Fields" preference on every bind to
 * choose which details show, pass clicks to the ColorChangeCallback set through
 * setItemClickListener, and pass checkbox clicks to the hosting activity's toggleSelection. Ad
 * slots start a fresh native ad load on each bind and fill their container when it arrives.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.activity.HDMXPlayerVideoList;
import com.oblalix.saxvideoplayer.hdvideoplayer.AppCont.activity.classes.ContextHelper;
import com.oblalix.saxvideoplayer.hdvideoplayer.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import model.VideoItem;
import listeners.ColorChangeCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter2 extends RecyclerView.Adapter {
    boolean showThumb;
    boolean showDuration ;
    boolean showResolution ;
    boolean showSize = false;
    boolean showDate ;
    /**
     * Static, so every adapter instance shares it; getItemViewType, toItemIndex and getItemCount
     * all read it, so changing it moves ads and video indices together.
     */
    private static int adInterval = 5;
    private ArrayList<VideoItem> videoItems;
    private Context context;
    /**
     * The same object as context, cast in the constructor; bindVideoHolder reads its selectionMode
     * and selectedItems, and VideoViewHolder calls its toggleSelection.
     */
    private HDMXPlayerVideoList activity;


    /**
     * Stays null until setItemClickListener is called; the row and more-button click handlers
     * check for null before calling it.
     */
    private ColorChangeCallback itemClickListener;

    public VideoListAdapter2(ArrayList<VideoItem> videoItems, Context context, boolean checkBox, ArrayList<Object> adplaceholder) {
        this.videoItems = videoItems;
        this.context = context;
        // The context must be an HDMXPlayerVideoList, or this cast throws ClassCastException.
        activity = (HDMXPlayerVideoList) context;
        new ArrayList<>();
        new ArrayList<>();
        new ContextHelper(context);

    }

    /**
     * Picks the power of 1024 from the base-1024 logarithm and formats with at most one decimal,
     * e.g. 1536 gives log ratio 1.06, truncated to 1, then 1536/1024 = 1.5, so "1.5 KB"; zero or
     * negative sizes give "0".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @SuppressLint("WrongConstant")
    private void bindVideoHolder(final int i, RecyclerView.ViewHolder viewHolder ) {


        try {

            final VideoViewHolder holder = (VideoViewHolder) viewHolder;
            // Each entry of the "Fields" preference selects a detail to show:
            // 0 thumbnail, 1 duration, 2 resolution, 3 size, 4 date.
            String fields = PreferenceManager.getDefaultSharedPreferences(context).getString("Fields", String.valueOf(0+":"+1));
            // With the default "0:1", the thumbnail and duration are shown and the other three
            // details are hidden.
            String[] items = fields.split(":");
            Integer[] ArrId = new Integer[items.length];
            showThumb = showDuration = showResolution = showSize = showDate = false;
            for (int k = 0; k < items.length; k++) {
                if (items[k] != null) {
                    // A part that is not a number throws NumberFormatException here, which the
                    // catch below handles, ending the bind early.
                    ArrId[k] = Integer.parseInt(items[k]);

                    // The show flags are adapter fields, cleared above and set again for each row.
                    if (ArrId[k] == 0) {
                        showThumb = true;
                        holder.thumbImage.setVisibility( View.VISIBLE);

                    } else {
                        if (ArrId[k] == 1) {
                            showDuration = true;
                            holder.durationText.setVisibility( View.VISIBLE);
                        } else if (ArrId[k] == 2) {
                            showResolution = true;
                            holder.resolutionText.setVisibility( View.VISIBLE);
                        } else if (ArrId[k] == 3) {
                            showSize = true;
                            holder.sizeText.setVisibility( View.VISIBLE);
                        } else if (ArrId[k] == 4) {
                            showDate = true;
                            holder.dateText.setVisibility( View.VISIBLE);
                        }
                    }
                }

            }

            // Hides every view whose flag the loop left false, undoing visibility that an earlier
            // bind of this recycled holder may have set.
            if ( ! this.showThumb)
                holder.thumbImage.setVisibility(View.GONE);

            if ( ! this.showDuration)
                holder.durationText.setVisibility(View.GONE);

            if ( ! this.showResolution)
                holder.resolutionText.setVisibility(View.GONE);

            if ( ! this.showSize)
                holder.sizeText.setVisibility(View.GONE);

            if ( ! this.showDate)
                holder.dateText.setVisibility(View.GONE);


            String name =  new File(videoItems.get(i).getPath ()).getName();
            // Cuts the name at the first dot, so "clip.mp4" shows "clip" and "my.clip.mp4" shows
            // "my"; a name with no dot is shown whole.
            int dotIndex = name.indexOf(".");
            holder.nameText.setText(dotIndex >= 0 ? name.substring(0, dotIndex) : name);


            Calendar calendar = Calendar.getInstance(); // creates calendar
            // The stored date is parsed as epoch milliseconds and then shown as "MM/dd/yy".
            calendar.setTimeInMillis(Long.parseLong(videoItems.get(i).getDate ()));
            Date date = calendar.getTime();

            holder.dateText.setText( DateFormat.format("MM/dd/yy", date) );
            holder.resolutionText.setText( videoItems.get(i).getResolution () );
            holder.sizeText.setText( formatFileSize(Long.parseLong(videoItems.get(i).getSize ())) );



            // Glide loads the thumbnail from the video's file path; this runs even when the
            // thumbnail view is hidden.
            Glide.with(this.context).load(videoItems.get(i).getPath ()).into(holder.thumbImage);

            if(videoItems.get(i).getDuration() != null){

                int duration = Integer.parseInt(videoItems.get(i).getDuration() );
                // Minutes are total minutes and seconds are the remainder, e.g. 125000 ms gives 2
                // minutes and 125 - 120 = 5 seconds, "02:05"; hours are not split out, so 3900000
                // ms shows "65:00".
                String videoDuration = String.format(Locale.getDefault(),"%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                holder.durationText.setText(videoDuration);
            }else
                holder.durationText.setText("00:00");

           holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                    // The callback gets i, the list index captured when this row was bound, not
                    // the adapter position.
                    if (VideoListAdapter2.this.itemClickListener != null) {
                        VideoListAdapter2.this.itemClickListener.onItemClick(v, i);


                        new File(((VideoItem) VideoListAdapter2.this.videoItems.get(i)).getPath ()).getName();
                    }

                }
            });

            holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no ordinary click follows it.
                VideoListAdapter2.this.itemClickListener.onItemLongClick(v, i);
                return true;
            }
        });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoListAdapter2.this.itemClickListener != null) {
                    // The same onItemClick is used as for the row, with the button as v, so the
                    // callback can tell the two apart by the view it receives.
                    VideoListAdapter2.this.itemClickListener.onItemClick(v, i);
                }

            }
        });


        // Each bind shows the activity's selection, so a recycled row never shows an earlier check.
        if (activity.selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(activity.selectedItems.contains(videoItems.get(i)));
            holder.moreButton.setVisibility(View.GONE);
        } else{
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        } catch (NumberFormatException nfe){
            nfe.printStackTrace();
        } catch (IllegalArgumentException iae){

        }


    }

    private void populateAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        VideoController vc = ad.getVideoController();

        // The callback only forwards onVideoEnd to the base class.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Show the media view for video ads, otherwise the first image.
        if (vc.hasVideoContent()) {

            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {

            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = ad.getImages();

            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

        // Optional assets are hidden when the ad doesn't provide them.
        if (ad.getIcon() == null) {
            // Icon uses GONE and collapses its space, while price, store, stars and advertiser
            // below use INVISIBLE and keep their space in the layout.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is registered, so the ad SDK knows which views belong to
        // the ad.
        adView.setNativeAd(ad);



    }

    /**
     * Holds the card that is shown or hidden by the load result and the container that receives
     * the inflated ad view.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        CardView adCardView;
        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adCardView = itemView.findViewById(R.id.cv_native_ad);
            adContainer = itemView.findViewById(R.id.native_ad_container);

        }
    }


    /**
     * Every bind of an ad slot issues a new ad request; position is not used, and the card keeps
     * its last visibility until the listener changes it.
     */
    private void bindAdHolder(AdViewHolder holder, int position) {

        loadAd( context , holder.adCardView, holder.adContainer);
    }


    // Maps an adapter position to an index in the video list, skipping ad slots.
    private int toItemIndex(int i) {
        // Removes one slot per adInterval positions passed, e.g. with adInterval 5, adapter
        // position 6 calls this with 5 and gets list index 4, while position 11 calls it with 10
        // and gets 8.
        return adInterval == 0 ? i : i - (i / adInterval);
    }


    @Override
    public int getItemCount() {
        // With 10 videos and adInterval 5, adCount is 10 / 4 = 2 and the method returns 10 + 2 + 1
        // = 13; with fewer videos than adInterval there are no extra ads and the count is size +
        // 1.
        int adCount = 0;
        if (videoItems.size() > 0 && adInterval > 0 && videoItems.size() >= adInterval) {
            adCount = videoItems.size() / (adInterval - 1);
        }
        return videoItems.size() + adCount + 1;


    }


    public void loadAd(final Context context,CardView adCardView,LinearLayout adContainer){

        // The native ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded( UnifiedNativeAd unifiedNativeAd) {

                    // The context must be an Activity for this cast; inflating with a null parent
                    // means the ad layout's root layout params are not applied.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater().inflate(R.layout.s_ad_unit_admob_small, null);
                    populateAdView(unifiedNativeAd, adView);
                    // Clearing first keeps a recycled slot from stacking a new ad on top of one
                    // loaded for an earlier bind.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load hides the whole card, so the slot takes no space; onAdLoaded below
                // shows it again on a later success.
                adCardView.setVisibility( View.GONE);
                Log.i("dsityadmobnative","onAdFailedToLoad: "+errorCode);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adCardView.setVisibility( View.VISIBLE);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Removes each given item from the backing list by equals; an item not in the list is ignored.
     * No notify call is made here, so the RecyclerView redraws only when the adapter is notified.
     */
    public void removeItems(ArrayList<VideoItem> videoItem) {

        try {
            Iterator<VideoItem> iterator = videoItem.iterator();

            while(iterator.hasNext()) {
                VideoItem video = (VideoItem)iterator.next();
                this.videoItems.remove(video);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItemClickListener(ColorChangeCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Every position divisible by adInterval is an ad slot, position 0 included. With adInterval
     * 5, the ads sit at 0, 5 and 10, and the rows in between are videos (type 4 for grid cells).
     */
    @Override
    public int getItemViewType(int index) {
        int type = 0;
        // Division by adInterval means position 0 is always an ad slot, so the first video sits at
        // position 1.
        if (index % adInterval == 0) {
            type = 1;
        } else if (videoItems.get(toItemIndex(index - 1)).getViewType() == 4) {
            type = 4;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Grid cells and list rows both use VideoViewHolder, so both layouts must hold the view
        // ids it looks up.
        if (viewType != 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType == 4 ? R.layout.hdmxplayeritem_layout_grid : R.layout.hdmxplayerrow_videolist, viewGroup, false);
            holder = new VideoViewHolder(view);
        } else {
            View adItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_ad_layout, viewGroup, false);
            holder = new AdViewHolder(adItemView);
        }
        return holder;
    }

    @Override
    public  void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // The type is computed again from the position instead of read from the holder, so it must
        // agree with what onCreateViewHolder received.
        if (getItemViewType(index) != 1) {
            bindVideoHolder(toItemIndex(index - 1) , holder);
        } else {
            bindAdHolder((AdViewHolder) holder, index);
        }
    }


    /**
     * Binds the same view ids for both the list-row and grid layouts; only the checkbox gets its
     * click handler here, the row and more button get theirs on every bind.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbImage;
        private TextView nameText;
        private ImageView moreButton;
        private TextView durationText;
        TextView dateText;
        TextView resolutionText;
        TextView sizeText;
        private RelativeLayout rowLayout;
        private CheckBox checkBox;

        VideoViewHolder(View view) {
            super(view);
            dateText = itemView.findViewById(R.id.tv_date);
            resolutionText = itemView.findViewById(R.id.tv_resolution);
            sizeText = itemView.findViewById(R.id.tv_size);
            nameText = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbImage = itemView.findViewById(R.id.img_row_videoList_thumb);
            rowLayout = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationText = itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = itemView.findViewById(R.id.ckb_row_videoList);
            checkBox.setOnClickListener(this);

        }

        @Override
        public void onClick(View itemView) {
            // Uses the same mapping as onBindViewHolder, so adapter position 6 with adInterval 5
            // toggles list index 4, the item this row shows.
            activity.toggleSelection(itemView, toItemIndex(getAdapterPosition() - 1));
        }
    }




}
