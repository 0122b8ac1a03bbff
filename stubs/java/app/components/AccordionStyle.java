package app.components;

import app.layouts.Layouts;
import app.layouts.RegionLayout;
import app.widget.Component;
import app.widget.ImageButton;
import app.widget.Panel;
import events.EventHandler;
import events.InputEvent;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for an accordion of the UI toolkit (a Codename One style toolkit that can't be had here):
 * sections of a header and a body, one under the other; pressing a header's open/close button
 * expands its body and collapses the others.
 */
public class AccordionStyle extends Panel {
    private final char openIcon;
    private final char closeIcon;
    private final List<Panel> bodies = new ArrayList<>();
    private final List<ImageButton> arrows = new ArrayList<>();
    private final List<EventHandler> clickListeners = new ArrayList<>();
    private String headlineStyle = "AccordionHeader";
    private String contentStyle = "AccordionContent";
    private String openCloseStyle = "AccordionArrow";
    private Panel expanded;

    public AccordionStyle() {
        this('\ue313', '\ue316');
    }

    public AccordionStyle(char openIcon, char closeIcon) {
        super(Layouts.vertical());
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
        setUIID("Accordion");
    }

    /** Adds a section, collapsed. */
    public void addContent(Component header, Component body) {
        Panel section = new Panel(new RegionLayout());
        Panel top = new Panel(new RegionLayout(), headlineStyle);
        ImageButton arrow = new ImageButton(String.valueOf(openIcon), openCloseStyle);
        top.add(RegionLayout.CENTER, header);
        top.add(RegionLayout.EAST, arrow);
        Panel bodyHolder = new Panel(new RegionLayout(), contentStyle);
        bodyHolder.add(RegionLayout.CENTER, body);
        bodyHolder.setVisible(false);
        section.add(RegionLayout.NORTH, top);
        section.add(RegionLayout.CENTER, bodyHolder);
        bodies.add(bodyHolder);
        arrows.add(arrow);
        arrow.addActionListener(e -> {
            if (expanded == bodyHolder) {
                collapse(bodyHolder);
            } else {
                expand(bodyHolder);
            }
            fireClick(new InputEvent(body, InputEvent.EventType.Command));
        });
        add(section);
    }

    private void fireClick(InputEvent e) {
        for (EventHandler l : new ArrayList<>(clickListeners)) {
            l.handle(e);
        }
    }

    public void i8(Component header, Component body) {
        addContent(header, body);
    }

    public void addSection(Component header, Component body) {
        addContent(header, body);
    }

    private Panel holderOf(Component body) {
        for (Panel holder : bodies) {
            if (holder == body || holder.contains(body)) {
                return holder;
            }
        }
        return null;
    }

    /** Opens the section of this body; the open one closes. */
    public void expand(Component body) {
        Panel holder = holderOf(body);
        if (holder == null) {
            return;
        }
        if (expanded != null && expanded != holder) {
            // Opening a section always closes the one already open, whereas Codename One's
            // Accordion does so only while its autoClose setting is on, which is its default.
            collapse(expanded);
        }
        holder.setVisible(true);
        arrows.get(bodies.indexOf(holder)).setText(String.valueOf(closeIcon));
        expanded = holder;
        revalidate();
    }

    public void l8(Component body) {
        expand(body);
    }

    public void collapse(Component body) {
        Panel holder = holderOf(body);
        if (holder == null) {
            return;
        }
        holder.setVisible(false);
        arrows.get(bodies.indexOf(holder)).setText(String.valueOf(openIcon));
        if (expanded == holder) {
            expanded = null;
        }
        revalidate();
    }

    public void k8(Component body) {
        collapse(body);
    }

    /** The body of the open section, or null. */
    public Component getCurrentlyExpanded() {
        return expanded == null ? null : expanded.getComponentAt(0);
    }

    public Component n8() {
        return getCurrentlyExpanded();
    }

    /** Told when a section is opened or closed; the event's target is its body. */
    public void addOnClickItemListener(EventHandler l) {
        clickListeners.add(l);
    }

    public void j8(EventHandler l) {
        addOnClickItemListener(l);
    }

    public void setHeadlineStyle(String uiid) {
        headlineStyle = uiid;
    }

    public void setContentStyle(String uiid) {
        contentStyle = uiid;
    }

    public void setOpenCloseStyle(String uiid) {
        openCloseStyle = uiid;
    }
}
