package com.unnamed.b.atv.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import f.c.a.a.a.f_2;
import f.c.a.a.a.g_2;

import info.lanletec.assetmgr.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Node of a tree (not a view): holds a value, its children and the
 * {@link BaseNodeViewHolder} that builds the view of the node.
 */

public class TreeNode {

    /**
     * Single-method listener that receives a node together with a value.
     */
    public interface a {
        void a(TreeNode node, Object value);
    }

    /**
     * Builds and caches the view of a {@link TreeNode}.
     *
     * @param <E> type of the value held by the node
     */

    public static abstract class BaseNodeViewHolder<E> {
        protected Context context;
        protected TreeNode mNode;
        protected f_2 tView;
        protected int containerStyle;
        private View mView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * The container built by getView has to hold a view with id node_items; otherwise
         * findViewById returns null.
         */
        public ViewGroup getNodeItemsView() {
            return (ViewGroup) getView().findViewById(R.id.node_items);
        }

        /**
         * Calls createNodeView anew on every call, and only getView caches. mNode must be set
         * through TreeNode.j first. The cast to E is unchecked, so a wrong value type fails only
         * where it is used.
         */
        public View getNodeView() {
            return this.createNodeView(mNode, (E) mNode.c());
        }

        public f_2 getTreeView() {
            return tView;
        }

        /**
         * Built once: the node view is wrapped in a g_2 container with the current container
         * style. Later calls return that same container, so setContainerStyle after this does not
         * change it.
         */
        public View getView() {
            if (mView != null) {
                return mView;
            }
            final View nodeView = getNodeView();
            final g_2 containerView =
                    new g_2(nodeView.getContext(), getContainerStyle());

            containerView.a(nodeView);

            this.mView = containerView;
            return containerView;
        }

        public void toggle(boolean active) {

        }

        public boolean isInitialized() {
            return mView != null;
        }

        public int getContainerStyle() {
            return containerStyle;
        }

        public void setContainerStyle(int containerStyle) {
            this.containerStyle = containerStyle;
        }

        public void setTreeViev(f_2 tView) {
            this.tView = tView;
        }

        public void toggleSelectionMode(boolean editModeEnabled) {

        }
    }


    /**
     * Root node: with c false, f() stays false whatever the expanded flag is.
     */
    public static TreeNode g() {
        TreeNode root =  new TreeNode(null);
        root.c = false;
        return root;
    }

    private List<TreeNode> d;
    private BaseNodeViewHolder e;

    private Object f;

    /**
     * Counts additions made through a(TreeNode) and is never lowered here.
     */
    private int a;

    private boolean b;
    private boolean g;
    private boolean c = true;

    public TreeNode(Object value) {
        this.d = new ArrayList<>();
        this.f = value;
    }

    /**
     * No null or duplicate check: the same node added twice appears twice and is counted twice.
     */
    public TreeNode a(TreeNode childNode) {
        a++;

        d.add(childNode);
        return this;
    }

    /**
     * Read-only view; writes to it throw UnsupportedOperationException, so children are added only
     * via a(TreeNode).
     */
    public List<TreeNode> b() {
        return Collections.unmodifiableList(d);
    }

    public Object  c() {
        return f;
    }

    public BaseNodeViewHolder d() {
        return e;
    }

    public boolean e() {
        return g;
    }

    /**
     * True only when the node is expanded and c is set; g() clears c for the root.
     */
    public boolean f() {
        return c && b;
    }

    public TreeNode h(boolean selected) {
        this.g = selected;
        return this;
    }

    public void i(boolean expanded) {
        this.b = expanded;
    }

    /**
     * Links the holder back to this node so getNodeView can read the value. Null clears e but
     * leaves a previous holder pointing here.
     */
    public TreeNode j(BaseNodeViewHolder viewHolder) {
        this.e = viewHolder;
        if (viewHolder != null) {
            viewHolder.mNode = this;
        }
        return this;
    }
}
