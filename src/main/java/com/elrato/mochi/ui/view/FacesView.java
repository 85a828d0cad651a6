/*
 * Both the adapter and the item click listener index the shared static FACES array by grid
 * position: position n below FACES.length is face n, and the one position past it is the delete
 * key. The adapter only builds image cells. The click listener uses the same bound to choose
 * between a face and delete, and passes the tap to the listener last set, doing nothing when none
 * is set.
 */
package com.elrato.mochi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elrato.mochi.R;
import com.elrato.mochi.utils.ChatFace;

/**
 * Face (emoticon) panel shown in place of the keyboard: a grid of faces followed by a delete key.
 * A tap on a face or on the delete key is passed to the OnFaceClickedListener.
 */
public class FacesView extends GridView {

    /**
     * The order here is the order on screen, left to right and then row by row.
     */
    private static final ChatFace[] FACES = {
            new ChatFace(R.drawable.face_smile, "[微笑]"),
            new ChatFace(R.drawable.face_laugh, "[大笑]"),
            new ChatFace(R.drawable.face_shy, "[害羞]"),
            new ChatFace(R.drawable.face_cry, "[流泪]"),
            new ChatFace(R.drawable.face_surprise, "[惊讶]"),
            new ChatFace(R.drawable.face_angry, "[生气]"),
            new ChatFace(R.drawable.face_like, "[赞]"),
            new ChatFace(R.drawable.face_clap, "[鼓掌]"),
    };

    /**
     * With 8 faces plus the delete key the grid has 9 cells: a full row of 7, then face 8 and the
     * delete key on a second row.
     */
    private static final int COLUMNS = 7;
    private static final int CELL_DP = 44;
    private static final int PADDING_DP = 8;

    private OnFaceClickedListener onFaceClickedListener;

    public FacesView(Context context) {
        super(context);
        init();
    }

    public FacesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(new FaceAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onFaceClickedListener == null) {
                    return;
                }
                // Positions 0 to 7 are faces; position 8, the only one past the array, is the
                // delete key.
                if (position < FACES.length) {
                    onFaceClickedListener.onFaceSelect(FACES[position]);
                } else {
                    onFaceClickedListener.onFaceDelete();
                }
            }
        });
    }

    public void setOnFaceOptionsListener(OnFaceClickedListener onFaceClickedListener) {
        this.onFaceClickedListener = onFaceClickedListener;
    }

    public interface OnFaceClickedListener {
        void onFaceSelect(ChatFace face);

        void onFaceDelete();
    }

    /**
     * The faces, then the delete key as the last cell.
     */
    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return FACES.length + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no face, so it yields null.
            return position < FACES.length ? FACES[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its size, padding and scale type, so only new cells get them.
            // At density 2 a cell is 88 pixels tall with 16 pixels of padding.
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                float density = getResources().getDisplayMetrics().density;
                int padding = (int) (PADDING_DP * density);
                cell = new ImageView(getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (CELL_DP * density)));
                cell.setPadding(padding, padding, padding, padding);
                cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // The image is set on every call because a recycled cell may still show another
            // position's picture.
            cell.setImageResource(position < FACES.length ? FACES[position].getId() : android.R.drawable.ic_input_delete);
            return cell;
        }
    }
}
