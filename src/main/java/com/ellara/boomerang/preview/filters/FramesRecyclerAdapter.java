/*
 * Lists frame choices for FiltersActivity in a horizontal RecyclerView, each row showing a decoded
 * thumbnail and a name. Tapping a thumbnail passes that frame's full resource id to the
 * MyFrameCallback, which the activity implements as onFrameSelection.
 */
package com.ellara.boomerang.preview.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellara.boomerang.App;
import com.ellara.boomerang.R;

import java.util.List;

public class FramesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context ctx;
    private final List<Frame> list;
    private final MyFrameCallback callback;


    /**
     * One view type per position, so four frames give types 0–3 and a holder is never recycled
     * across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    private class FrameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView frame;
        private final TextView name;

        FrameViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            frame = (ImageView) itemLayoutView.findViewById(R.id.frame);
            name = (TextView) itemLayoutView.findViewById(R.id.name);
        }
    }

    FramesRecyclerAdapter(Context ctx, List<Frame> list, MyFrameCallback callback) {
        this.ctx = ctx;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame, parent, false);
        return new FrameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FrameViewHolder ivh = (FrameViewHolder) holder;
        // The decode is posted to this thread's looper, so binding returns before the thumbnail
        // bitmap is loaded and set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = BitmapFactory.decodeResource(App.getInstance().getResources(), list.get(position).getThumbId());
                ivh.frame.setImageBitmap(bm);
            }
        });
        ivh.name.setText(list.get(position).getName());
        ivh.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection reports the full frame resource, not the thumbnail.
                callback.onFrameSelection(list.get(position).getResourceId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
