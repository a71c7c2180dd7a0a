/*
 * A RecyclerView adapter base that owns its item list and offers helpers to add, insert, remove
 * and replace items, while subclasses bind the views. Stable ids are turned on, but each id is the
 * item's position, so ids shift whenever an item is inserted or removed ahead of it.
 */
package com.melnotia.maimai.utils;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class BaseItemAdapter<M , VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{

    private ArrayList<M> items = new ArrayList<>();

    public  BaseItemAdapter(){
        setHasStableIds(true);
    }

    public void addItem(M item){
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int index,M item){
        items.add(index,item);
        notifyDataSetChanged();
    }

    public void removeItem(M item){
        items.remove(item);
        notifyDataSetChanged();
    }

    public M getItem(int index){
       return items.get(index);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Removes without notifying, so the caller must notify the adapter afterwards.
     */
    public M remove(int index) {
        return items.remove(index);
    }

    /**
     * When anim is false the list changes silently and the caller must notify.
     */
    public void insertItem(int index, M item,boolean anim) {
        items.add(index, item);
        if(anim)
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so edits made through it skip notification.
     */
    public ArrayList<M> getItems(){
        return items;
    }

    /**
     * A null list is ignored and the current items are kept.
     */
    public void replaceAllItems(Collection<? extends M> list) {
        if (list != null ) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    // Appends the list without notifying; clears the current items first when refresh is set
    public void addItems(Collection<? extends M> list, boolean refresh) {
        if (list != null ) {
            if (refresh) {
                items.clear();
            }
            items.addAll(list);
        }
    }

    /**
     * Swaps the list reference without notifying, so later edits through this adapter also change
     * the caller's list.
     */
    public void setItems(ArrayList<M> items){
        this.items = items;
    }


    public void replaceItems(M... items) {
        replaceAllItems(Arrays.asList(items));
    }

    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying the adapter, whatever the flag says.
     */
    public void resetItems(boolean clearFirst){
        items.clear();
        if(clearFirst) items.clear();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
