/*
 * A node in a tree of goods: an id, a title, a selected marker held as a string, and a raw list of
 * child nodes.
 */
package app.portal.model;

import java.util.ArrayList;

public class Goods
{
    private String goodsId;
    private String title;
    private String selected;

    private ArrayList children;

    public Goods() { }

    /**
     * Copies id, title and selected, and builds a new children list holding the same child
     * objects. Adding to or removing from either list leaves the other alone, while changes inside
     * a shared child show in both. A null source list leaves this object's children unchanged. A
     * null argument throws NullPointerException, and an element that is not a Goods throws
     * ClassCastException.
     */
    public void copyFrom(Goods goods)
    {
        this.goodsId = goods.getGoodsId();
        this.title = goods.getTitle();
        this.selected = goods.getSelected();

        if (goods.getChildren() != null)
        {
            // Sized to the source list so the list does not need to grow while it is filled.
            this.children = new ArrayList(goods.getChildren().size());
            ArrayList goodsList = goods.getChildren();

            for (Object goods1 : goodsList)
            {
                Goods g = (Goods) goods1;
                this.children.add(g);
            }
        }
    }

    public ArrayList getChildren()
    {
        return children;
    }

    public String getGoodsId()
    {
        return goodsId;
    }

    public String getSelected()
    {
        return selected;
    }

    public String getTitle()
    {
        return title;
    }

    public void setChildren(ArrayList children)
    {
        this.children = children;
    }

    public void setGoodsId(String goodsId)
    {
        this.goodsId = goodsId;
    }

    public void setSelected(String selected)
    {
        this.selected = selected;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override public String toString()
    {
        return "Goods{" +
                "id='" + goodsId + '\'' +
                ", title='" + title + '\'' +
                ", selected='" + selected + '\'' +
                ", children=" + children +
                '}';
    }
}
