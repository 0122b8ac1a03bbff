/*
 * Builds a Goods tree from the "data" map of a response. parseTree fills the root's id, selected
 * flag and title, then addChildren walks each "children" list recursively and gives every node a
 * new list of child Goods. The root is kept in the tree field, which each parseTree call replaces.
 * processResponse returns null.
 */
package app.api.parser;

import java.util.ArrayList;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.Goods;
import errors.NetworkException;

/**
 * Parser extension to parse tree detail response from API.
 */
public class TreeParser extends StatusResponseHandler {
    private Goods tree;

    public TreeParser(){
        super();
            tree = new Goods();
    }

    @Override
    protected Payload processResponse(Map result, Payload data) {
        return null;
    }

    /**
     * Parses the root node of the tree and, recursively, its children.
     * @param result API response map
     * @return the root node
     * @throws NetworkException if the status check fails or the "data" field is missing
     */
    public Goods parseTree(Map result) throws NetworkException {
        checkStatus(result);
        tree = new Goods();
        Map data = (Map) result.get("data");
        if (data == null) {
            throw new NetworkException("Parameter 'data' in response is empty.");
        }
        tree.setGoodsId(TextUtils2.toStringOrEmpty(data.get("id")));
        tree.setSelected(TextUtils2.toStringOrEmpty(data.get("selected")));
        tree.setTitle(TextUtils2.toStringOrEmpty(data.get("title")));

        // The root must carry "children", because a missing key throws NullPointerException at
        // size(), outside any try, and it reaches the caller.
        ArrayList children = (ArrayList) data.get("children");

        // Both tests hold exactly when the list has at least one element, so an empty list leaves
        // the root's children unset.
        if(children.size() > 0 && !children.isEmpty()) {
            this.addChildren(children, tree);
        }

        return (Goods) tree;
    }

    public void addChildren(ArrayList children, Goods picklist) {
        ArrayList goods = new ArrayList();
        // The try wraps the whole loop, so a failure at one child, for example a missing
        // "children" key, stops the loop, and only the children added before it are set on
        // picklist.
        try {

            for (int idx = 0; idx < children.size(); idx++) {
                Map category = (Map) children.get(idx);
                Goods good = new Goods();

                good.setGoodsId(TextUtils2.toStringOrEmpty(category.get("id")));
                good.setTitle(TextUtils2.toStringOrEmpty(category.get("title")));
                good.setSelected(TextUtils2.toStringOrEmpty(category.get("selected")));

                ArrayList subcategory = (ArrayList) category.get("children");

                // Recursion depth follows the nesting depth of the response.
                if(subcategory.size() > 0 && !subcategory.isEmpty()) {
                    this.addChildren(subcategory, good);
                }


                goods.add(good);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // picklist gets a new list on each call, so any children it held before are replaced.
        picklist.setChildren(goods);
    }


}
