/*
 * Singly linked list in which every node holds a non-null value. Appending, searching and removing
 * all recurse along next from the node they are called on, so stack depth grows with the length of
 * the list. The class is Serializable, so serializing the head also writes the whole chain and the
 * values it holds.
 */
package com.dradenix.mjad.base.adskip;

import java.io.Serializable;

/**
 * 链表
 */

public class LinkNode<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private T obj = null;
    private LinkNode<T> next = null;

    /**
     * 构造方法
     * @param obj
     * @throws Exception
     */
    public LinkNode(T obj) throws Exception {
        // Rejecting null here means obj is set exactly once and is never null for any constructed
        // node.
        if(obj == null) {
            throw new Exception(" LinkNode object can not null");
        }
        this.obj = obj;
        this.next = null;
    }
    /**
     * 添加节点
     * @param node
     * @throws Exception
     */
    public void addNode(LinkNode node) throws Exception{
        // Walks to the tail and links the new node there. If the node passed in already has
        // successors, the whole chain is attached.
        if(this.obj == null) {
            throw new Exception(" LinkNode is empty");
        }

        if(this.next == null) {
            this.next = node;
        }else {
            this.next.addNode(node);
        }
    }
    /**
     * 是否包含所要节点
     * @param obj
     * @return
     * @throws Exception
     */
    public boolean containsNode(T obj) throws Exception{
        // Compares with this.obj.equals(obj), so a null argument never matches and the search
        // simply reaches the tail and returns false.
        if(this.obj == null) {
            throw new Exception(" LinkNode is empty");
        }

        if(this.obj.equals(obj)) {
            return true;
        }else {//在此查找
            if(this.next == null) {
                return false;
            }else {
                return this.next.containsNode(obj);
            }
        }
    }
    /**
     * 得到下一个链表对象
     * @return
     */
    public LinkNode getNext() {
        return next;
    }
    /**
     * 得到当前链表对象
     * @return
     */
    public T getObj() {
        return obj;
    }

    /**
     * 移除节点
     * @param node
     * @throws Exception
     */
    public void removeLinkNode(LinkNode node) throws Exception{
        // Only the successor's value is compared, so the node this is called on can never remove
        // itself. For example, with A->B->C, removeLinkNode(B) on A finds B.obj equal and links A
        // straight to C. Only the first match after the start node is removed.
        if(this.obj == null) {
            throw new Exception(" LinkNode is empty");
        }else if(this.next == null){
            return;
        }else if(this.next.obj.equals(node.obj)){
            this.next = this.next.next;
        }else{
            this.next.removeLinkNode(node);
        }
    }
}
