package com.sydara.totemdynasty.model.BasicData;

/**
 * SELECTION MODEL HOLDER that supports for NULL Values
 */
public class SelectionModelHolder<T> {
    /**
     * The no-argument form and a null object both mean "for all".
     */
    public SelectionModelHolder() {
        this.object = null;
        this.isForAll = true;
    }

    public SelectionModelHolder(T object) {
        this.object = object;
        if(this.object!=null){
            this.isForAll = false;
        }else{
            this.isForAll = true;
        }
    }

    /**
     * selected object
     */
    T object;

    /**
     * is a null Model. if object is null, this field must be true
     */
    boolean isForAll;


    public T getObject() {
        return object;
    }

    public boolean isForAll() {
        return isForAll;
    }
}
