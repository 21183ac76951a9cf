/*
 * A RecyclerView adapter for writing a post as an ordered list of TopicBean blocks, each shown
 * either as editable text or as a photo with a PhotoMenu. Typing, drag moves, photo deletion and
 * backspace merges all change the shared list in place, then call notify methods so bound rows
 * stay in line with it. After text edits, deletions by backspace merge and deferred focus-loss
 * writes, setCache starts a saveDataTask that writes a copy of the list to the Reservoir cache on
 * a background thread. The onBind flag mutes saving while rows are bound, and issaveing stops a
 * new save while one is running. Before a swap, the fragment supplies the focused row's position
 * and text.
 */
package com.elmenix.news.community.adapters;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.anupcowkur.reservoir.Reservoir;
import com.elmenix.news.R;
import com.elmenix.news.community.bean.TopicBean;
import com.elmenix.news.community.customerview.PhotoMenu;
import com.elmenix.news.community.draghelper.ItemTouchHelperAdapter;
import com.elmenix.news.community.draghelper.ItemTouchHelperViewHolder;
import com.elmenix.news.community.fragments.ContyReleaseFragment;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublishTopicAdapter extends RecyclerView.Adapter<PublishTopicAdapter.TopicViewHolder> implements ItemTouchHelperAdapter, PhotoMenu.doTopicItem {
    /**
     * The caller's list is kept by reference, so every edit, swap and removal here changes the
     * caller's data too.
     */
    private List<TopicBean> list;
    private ContyReleaseFragment fragment;
    /**
     * Stays true only while onBindViewHolder runs, so the text watcher skips the save that setText
     * would otherwise set off.
     */
    private boolean onBind;
    private PhotoMenu mPhotoMenu;
    /**
     * Set from onPreExecute until onPostExecute; setCache drops any request that comes in
     * meanwhile.
     */
    private boolean issaveing;

    public PublishTopicAdapter(List<TopicBean> liststr, ContyReleaseFragment fragment) {
        this.list = liststr;
        this.fragment = fragment;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_publishtopic, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TopicViewHolder holder, final int position) {
        Log.e("pos", position + "************");
        onBind = true;
        String type = list.get(position).getType();
        if ("text".equals(type)) {
            holder.editText.setVisibility(View.VISIBLE);
            holder.editText.setText(list.get(position).getData());
            holder.rl_photo.setVisibility(View.GONE);
            // Holders are recycled, so the hint is cleared on other rows or a row that moved away
            // from the top would keep the first block's hint.
            if (position == 0) {
                holder.editText.setHint("输入贴子正文（必填）");
            } else {
                holder.editText.setHint("");
            }
        } else {
            holder.rl_photo.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.GONE);
            // Passing the fragment ties the image load to that fragment's lifecycle.
            Glide.with(fragment)
                    .load(list.get(position).getLocalPath())
                    .centerCrop()
                    .into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The menu keeps the position from bind time, which is why removals and moves rebind
            // the rows after them.
            holder.photoMenu.setDoTopicItem(this);
            holder.photoMenu.setPosition(position);
        }
        onBind = false;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<TopicBean> getList() {
        return list;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // The focused EditText may hold typing not yet written to its bean, so it is flushed first
        // and travels with the swapped item.
        if (fragment.getEditCursorIndex() >= 0)
            list.get(fragment.getFocusedItemPos()).setData(fragment.getFocusedEditText());
        Collections.swap(list, fromPosition, toPosition);
        Log.e("tag", "fromPosition:" + fromPosition);
        Log.e("tag", "toPosition:" + toPosition);
        notifyItemChanged(fragment.getFocusedItemPos());
        notifyItemMoved(fromPosition, toPosition);
        // Every row from the smaller index to the end is rebound to refresh stored positions and
        // hints; moving 3 to 1 in a list of 6 rebinds rows 1 to 5.
        if (toPosition < fromPosition) {
            notifyItemRangeChanged(toPosition, list.size() - toPosition);
        } else {
            notifyItemRangeChanged(fromPosition, list.size() - fromPosition);
        }
        Log.e("tag", list.size() + "");
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void deletephoto(int position) {
        // Called from PhotoMenu with its bound position; the rows after it are rebound so their
        // menus get shifted positions.
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size() - position);
    }

    @Override
    public void rotatephoto(int position) {

    }

    public class TopicViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {
        EditText editText;
        ImageView imageView;
        PhotoMenu photoMenu;
        RelativeLayout rl_photo;

        public TopicViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.text);
            editText.addTextChangedListener(this);
            editText.setOnKeyListener(this);
            editText.setOnFocusChangeListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.photo);
            rl_photo = (RelativeLayout) itemView.findViewById(R.id.rl_photo);
            photoMenu = (PhotoMenu) itemView.findViewById(R.id.photomenu);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        /**
         * Latest text reported by onTextChanged, read in afterTextChanged and on focus loss.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Text length at the last afterTextChanged.
         */
        private int index;

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        /**
         * Text length when this block was last saved or last gained focus.
         */
        private int lastSavedIndex;

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: with lastSavedIndex 0, typing to 11 characters gives 11 > 10 and saves;
            // five more characters do not save until the gap passes 10 again.
            index = temp.toString().length();
            // only save once the length has changed by more than 10 characters
            if (!onBind && Math.abs(index - lastSavedIndex) > 10) {
                lastSavedIndex = index;
                int position = this.getPosition();
                list.get(position).setData(temp.toString());
                //save to localcache
                setCache();


            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.e("tet", "onfocusechange~~");
            if (hasFocus) {
                // The tag keeps the adapter position from the moment focus arrived, and the
                // deferred save on focus loss looks its item up again when it runs.
                v.setTag(this.getLayoutPosition());
                // Sets the baseline for the length checks, so a block's existing text does not
                // count as new typing.
                lastSavedIndex = ((EditText) v).getText().length();
                Log.e("lastSavedIndex", lastSavedIndex + "");
            } else {
                // On focus loss any change in length since the last save is enough to write it
                // out.
                if (Math.abs(index - lastSavedIndex) > 0) {
                    lastSavedIndex = index;
                    Handler handler = new Handler();
                    // Posting to the Handler moves the list write and notifyItemChanged out of the
                    // focus callback. The item is found again when the runnable runs, and the
                    // write is skipped if it was removed before then.
                    final int adapterPos = getAdapterPosition();
                    // The bean is taken now so the runnable can find it again by identity if rows
                    // moved before it runs.
                    final TopicBean focusedBean = adapterPos >= 0 && adapterPos < list.size() ? list.get(adapterPos) : null;
                    final String focusedText = temp.toString();
                    // The tag position goes to myThread's constructor, but this run finds the row
                    // by bean identity and does not read it.
                    Runnable r = new myThread(Integer.parseInt(String.valueOf(v.getTag()))) {
                        @Override
                        public void run() {
                            int pos = focusedBean == null ? -1 : list.indexOf(focusedBean);
                            if (pos >= 0) {
                                list.get(pos).setData(focusedText);
                                notifyItemChanged(pos);
                                //save to localcache
                                setCache();
                            }
                        }
                    };
                    handler.post(r);

                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int mPos = this.getPosition();

            // backspace at the start of a text block merges it into the preceding text block
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && ((EditText) v).getSelectionStart() == 0 && mPos > 0) {
                if ("text".equals(list.get(mPos).getType()) && "text".equals(list.get(mPos - 1).getType())) {
                    // The selection is at 0, so all of this block's text is appended; a previous
                    // "ab" and this "cd" become "ab" + "cd" = "abcd".
                    list.get(mPos - 1).setData(list.get(mPos - 1).getData() + ((EditText) v).getText().toString());
                    list.remove(mPos);
                    notifyItemRemoved(mPos);
                    notifyItemChanged(mPos - 1);
                    // Rows after the removed one are rebound because their positions moved down by
                    // one.
                    notifyItemRangeChanged(mPos, list.size() - mPos);
                    setCache();
                }
            }
            // Returning false lets the EditText still handle the key normally.
            return false;
        }
    }

    /**
     * Skipped while a save runs, so changes made during that save are written only by a later
     * call.
     */
    private void setCache() {
        if (!issaveing) {
            new saveDataTask().execute();
        }
    }

    /**
     * Saves one copy of the list per run; onPreExecute and onPostExecute run on the UI thread, and
     * only the write runs in the background.
     */
    class saveDataTask extends AsyncTask<Void, Integer, Void> {
        private List<TopicBean> snapshot;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            issaveing = true;
            // Copied on the UI thread so the background write does not iterate the list while UI
            // callbacks change it; the beans themselves are shared, not copied.
            snapshot = new ArrayList<TopicBean>(list);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Every save replaces whatever is stored under this one key.
                Reservoir.put("publish_content_cache", snapshot);

            } catch (Exception e) {
                e.printStackTrace();
                // Cleared here as well on failure; onPostExecute clears it again afterwards.
                issaveing = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            issaveing = false;
        }
    }

    /**
     * A Runnable that holds a focused position and whose run does nothing; onFocusChange
     * subclasses it and supplies its own run.
     */
    class myThread implements Runnable {
        private int focusedPos;

        public myThread(int focusedPos) {
            this.focusedPos = focusedPos;
        }

        public int getFocusedPos() {
            return focusedPos;
        }

        public void setFocusedPos(int focusedPos) {
            this.focusedPos = focusedPos;
        }

        public void run() {

        }
    }
}
