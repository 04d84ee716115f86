package com.melladex.zjz.view.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of data; each row is drawn by the first item template that
 * accepts it. The list object given to setList is used as it is, not copied.
 */
public class MultTemplateAdapter extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemCLickListener {
        void onItemClick(View itemView);
    }

    protected final Context context;
    private final List<BaseItemTempalte> templates = new ArrayList<>();
    private List list = new ArrayList();
    private OnItemCLickListener onItemClickListener;

    public MultTemplateAdapter(Context context) {
        this.context = context;
    }

    public void addItemTemplate(BaseItemTempalte template) {
        templates.add(template);
    }

    public void setList(List list) {
        this.list = list == null ? new ArrayList() : list;
    }

    public void setOnItemClickListener(OnItemCLickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).isForViewType(list, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No item template for position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(templates.get(viewType).getViewId(), parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        templates.get(holder.getItemViewType()).convert(holder, position, list);
    }
}
