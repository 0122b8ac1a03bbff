/*
 * Builds a scrollable accordion of checkable goods from a tree of Goods. addGroup walks the tree:
 * a node with any subgroup child is replaced by its children, a node whose children are all leaves
 * becomes one section with a header row and a row per child, and a leaf becomes a section whose
 * only row is a copy of itself. childrenByGroup and parentByItem record these links so
 * onCheckChanged can push a header's state down to its rows or recompute a header from its rows.
 * checkBoxes holds each row's box by its Goods, and expandedState remembers sections by title.
 */
package app.ui3;

import app.components.AccordionStyle;
import app.layouts.Components;
import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.CheckBox;
import app.widget.Panel;
import events.InputEvent;
import app.layout.SizeHelper;
import app.portal.model.Goods;
import app.state.DataRegistry;
import app.state.SessionState;
import app.ui.AccordionFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsAccordion {
	private Goods rootGroup;
	private HashMap expandedState;
	private HashMap checkBoxes;
	/**
	 * Header Goods to the Goods shown as rows under it.
	 */
	private HashMap childrenByGroup = new HashMap();
	/**
	 * Row Goods to the header Goods it sits under; header-only nodes have no entry.
	 */
	private HashMap parentByItem = new HashMap();
	private ConfiguredPanel container;
	private String stateKey;
	
	public GoodsAccordion(final Goods parent, HashMap expanded, String sKey) {
		rootGroup = parent;
		expandedState = expanded;
		stateKey = sKey;
		checkBoxes = new HashMap();
		
		// The map is published before any box exists and is filled as rows are built, so readers
		// of the second map under this key see every box that build creates.
		DataRegistry.getInstance().getSecondMap().put(sKey, checkBoxes);
	}
	
	private Panel createRow(final Goods g, boolean isGroup) {
		Panel result = new Panel(Layouts.vertical());

		CheckBox check = new CheckBox();
		if("true".equals(g.getSelected())){
			check.e7(true);
			// Needs a list already stored under stateKey in the first map, else this throws
			// NullPointerException; each selected row that is built appends its id with no check
			// for one already there.
			ArrayList itemsInFilter = (ArrayList) DataRegistry.getInstance().getFirstMap().get(stateKey);
			itemsInFilter.add(g.getGoodsId());
		}else{
            check.e7(false);
		}

		check.u5("AccordionGoodsCheckBox");
		check.F4(true);
		check.E6(ev -> onCheckChanged(g, check, ev));
		checkBoxes.put(g, check);
		
		
		Panel container = new Panel(Layouts.vertical());

		if(isGroup) {
			TextLabel label = new TextLabel(g.getTitle(), "AccordionHeadlineTitle");
			SizeHelper.applyScaling(15, label);

			Panel labelContainer = new Panel(new RegionLayout());
            int numOfChildren = 0;
			// A leaf header counts 1 if it is itself selected and 0 otherwise; a group counts its
			// direct children whose selected value is "true", so 2 of 3 selected shows 2.
			if(g.getChildren() == null || g.getChildren().isEmpty()){
				if("true".equals(g.getSelected())){
					numOfChildren = 1;
				}
			}
			else
			{
		        for (Goods goods : (ArrayList<Goods>) g.getChildren()) {
					if("true".equals(goods.getSelected())){
						numOfChildren++;
					}
				}
			}
            TextLabel counterLabel = new TextLabel(String.valueOf(numOfChildren),"AccordionHeadlineTitle");
            SizeHelper.applyScaling(15, counterLabel);
            labelContainer.add("West", Components.encloseCenter(check)).add("Center", Components.encloseCenter(label)).add("East", Components.encloseCenter(counterLabel));
			
			container.Y5(labelContainer);
		}	else {
			TextLabel label = new TextLabel(g.getTitle(), "AccordionContentText");
			SizeHelper.applyScaling(15, label);
			
			result.add(Components.encloseCenter(check)).add(Components.encloseCenter(label));
			container.Y5(result);
			container.u5("AccordionGoodsContentRow");
		}
		
		return container;
	}
	
	private void addGroup(Goods g) {
		if(g == null){
			return;
		}
		
		Panel panel = new Panel(new RegionLayout());
		

		// A leaf is wrapped straight into container here, and panel gets nothing in this branch.
		if(g.getChildren() == null || g.getChildren().isEmpty()) {
			// leaf node: shown as a group holding a copy of itself
			g.setTitle(g.getTitle());
			AccordionStyle acc = AccordionFactory.createAccordion();
			Panel tcont = AccordionFactory.createContent();
			
			acc.i8(createRow(g, true), tcont);

			// The row uses a copy of g, and header and copy are linked through childrenByGroup and
			// parentByItem so checking either side updates the other.
			Goods c = new Goods();
			c.copyFrom(g);
			
			tcont.Y5(createRow(c, false));

			bindExpander(acc, g, tcont);
			
			Panel tmp = new Panel(new RegionLayout());
			tmp.u5("WhiteBackgroundWithShadows");
			tmp.a6("Center", acc);
			
			container.Y5(tmp);
			
			ArrayList chl = new ArrayList();
			chl.add(c);
			
			childrenByGroup.put(g, chl);
			parentByItem.put(c, g);
		} else {
			boolean hasSubgroups = false;
			// Any child with children of its own makes every child its own group and gives g no
			// header.
			for(Goods c : (ArrayList<Goods>)g.getChildren()) {
				// Nodes without children are childs
				if(c.getChildren() != null && !c.getChildren().isEmpty()){
					hasSubgroups = true;
				}
			}
			
			// Each child is handled on its own: subgroups recurse, and leaf children take the leaf
			// branch, so the mix never shows this node's own header.
			if(hasSubgroups) {
				for(Goods c : (ArrayList<Goods>)g.getChildren())
					addGroup(c);
			} else {
				
				// Skip empty panels
				if(g.getTitle() == null || g.getTitle().isEmpty() || g.getTitle().equals(""))
					return;
				
				// Header is group itself
				g.setTitle(g.getTitle());
				AccordionStyle acc = AccordionFactory.createAccordion();
				Panel tcont = AccordionFactory.createContent();
	
				ArrayList chl = new ArrayList();
				
				for(Goods c : (ArrayList<Goods>)g.getChildren()) {
					tcont.Y5(createRow(c, false));
					
					chl.add(c);
					parentByItem.put(c, g);
				}
	
				acc.i8(createRow(g, true), tcont);
				bindExpander(acc, g, tcont);
				panel.a6("Center", acc);
				
				childrenByGroup.put(g, chl);
			}
		}

		panel.M1().i1((byte) 1);
		panel.M1().Y0(1, 0, 1, 1);

		Panel tmp = new Panel(new RegionLayout());
		tmp.a6("Center", panel);
		tmp.u5("WhiteBackgroundWithShadows");
		
		// panel receives content only in the all-leaf-children branch, so in the other branches
		// this wrapper is usually left out.
		if(panel.R6() > 0)
			container.Y5(tmp);
	}

	/**
	 * l8 is the call bindExpander uses to restore an open section, so this branch records true,
	 * and only for titles already tracked; the k8 branch records false.
	 */
	private void onToggleVisible(AccordionStyle acc, Panel cnt, Goods g, final InputEvent ev) {
		if(acc.n8() != null) {
			acc.l8(cnt);
			
			if(expandedState.containsKey(g.getTitle()))
				expandedState.put(g.getTitle(), true);
		} else {
			acc.k8(cnt);
			
			expandedState.put(g.getTitle(), false);
		}
		
	}
	
	private void onCheckChanged(final Goods g, final CheckBox box, final InputEvent ev) {
		// A header sets every row box under it to its own new state; a row instead recomputes its
		// header's box.
		ArrayList chl = (ArrayList)childrenByGroup.get(g);
		
		// if its group, propagate changes to all elements
		if(chl != null) {
			for(Goods c : (ArrayList<Goods>)childrenByGroup.get(g)) {
				CheckBox cbox = (CheckBox)checkBoxes.get(c);				
				if(cbox != null)
					cbox.e7(box.Q6());
			}
		} else { // single element
			// find parent
			Goods parent = (Goods)parentByItem.get(g);
			if(parent != null) {
				// parent stays checked only while none of its children is unchecked
				boolean checked = true;
				
				if(childrenByGroup.get(parent) != null) {
					for(Goods c : (ArrayList<Goods>)childrenByGroup.get(parent)) {
						CheckBox cbox = (CheckBox)checkBoxes.get(c);

						if(cbox != null && !cbox.Q6()) {
							checked = false;
							break;
						}
					}
				}
				
				CheckBox pbox = (CheckBox)checkBoxes.get(parent);
				// The parent always has a box, because addGroup builds a header row for every
				// Goods it stores as a parent.
				pbox.e7(checked);
			}
		}
	}
	
	
	public void bindExpander(AccordionStyle acc, final Goods goods, final Panel cnt) {
		// With no map given, a fresh one is made, so section states are then kept only for this
		// accordion.
		if(expandedState == null)
			expandedState = new HashMap();

		if(expandedState.containsKey(goods.getTitle())) {
			// The stored value is unboxed, so it must be a non-null Boolean.
			boolean expanded = (Boolean)expandedState.get(goods.getTitle());
			if(expanded) {
				acc.l8(cnt);
				expandedState.put(goods.getTitle(), true);
			}
		} else
			expandedState.put(goods.getTitle(), false);

		// Sections sharing a title share one entry in expandedState.
		acc.j8(ev->onToggleVisible(acc, cnt, goods, ev));
	}
	
	
	public Panel build() {
		container = new ConfiguredPanel(Layouts.vertical());
		container.u5("AccordionGoodsContainer");
		container.V7(true);
		
		addGroup(rootGroup);
		// The saved scroll position from SessionState is applied only when a3() on the container
		// is true.
		if(container.a3()){
			container.setScrollY(SessionState.getInstance().getGoodsScrollPosition());
		}
		
		return container;
	}

	public ConfiguredPanel getContainer() {
		return container;
	}
}
