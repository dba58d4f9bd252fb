/*
 * Draws a fixed 340×240 panel whose content depends on one of six views: area list, area detail,
 * create, settings, advanced properties and a top-down map. The view comes from the server
 * snapshot and from local navigation. Each view is rebuilt from scratch by rebuild(), which clears
 * the old widgets and calls the matching build method. Render methods for each view then draw
 * labels on top. Typed text is kept in the draft map, so it survives the many rebuilds, and is
 * compared with baseline to detect unsaved edits. Every change is sent to the server as a JSON
 * MenuAction through send(); the server answers with a new snapshot via applyState.
 */
package diax.apsareas.client.screen;

import com.google.gson.Gson;

import diax.apsareas.area.AreaPreset;
import diax.apsareas.network.MenuAction;
import diax.apsareas.network.MenuActionPayload;
import diax.apsareas.network.MenuSnapshot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/** Data-driven area UI. The current server snapshot decides which view is shown. */
public final class AreaManagerScreen extends class_437 {
    private static final Gson GSON = new Gson();
    private enum View { LIST, DETAIL, CREATE, SETTINGS, ADVANCED, MAP }
    /**
     * Layout in panel-relative pixels: the list shows VISIBLE_ROWS rows spaced ROW_STEP apart,
     * starting at LIST_TOP, so the scroll track is 6×26=156 pixels tall.
     */
    private static final int W = 340, H = 240, LIST_TOP = 34, ROW_STEP = 26, VISIBLE_ROWS = 6;
    private static final int TRACK_HEIGHT = VISIBLE_ROWS * ROW_STEP;
    private static final int FOOTER_Y = 196;
    /**
     * scroll is the index of the first visible list row. left and top are the panel's screen
     * origin, set in method_25426, and every widget position is offset by them.
     */
    private MenuSnapshot state; private View view = View.LIST; private String focus=""; private int scroll; private int left; private int top;
    private boolean confirmDelete; private boolean draggingScroll;
    /**
     * Holds only the widgets of the current build; rebuild() empties it, so value() returns "" for
     * keys that the current view does not create.
     */
    private final Map<String, PngField> fields = new HashMap<>();
    /**
     * Text typed into each field, keyed like fields; field() prefills from here so edits survive
     * rebuilds triggered by toggles, paging or snapshots.
     */
    private final Map<String, String> draft = new HashMap<>();
    /** Values the fields were first built with; dirty means the user edited without saving. */
    private final Map<String, String> baseline = new HashMap<>();
    /**
     * UI state that persists across rebuilds: the search text, sortMode 0..2, the advanced page,
     * and the preset index, which is used modulo the preset count.
     */
    private String search = ""; private int sortMode; private int advPage; private int presetIndex;
    private boolean confirmDiscard;
    private int snippetIndex;
    private static final int PROPS_PER_PAGE = 5;
    private static final String[] SNIPPETS = {
        "say {player} entered {area}", "tp {player} {x} {y} {z}",
        "effect give {player} minecraft:speed 10 1", "title {player} title {\"Welcome\"}",
        "playsound minecraft:entity.player.levelup master {player}"
    };

    /**
     * The title key passed to super is a translatable key. The initial snapshot's view is applied
     * before any widgets exist.
     */
    public AreaManagerScreen(MenuSnapshot state){super(class_2561.method_43471("gui.apsareas.title"));this.state=state;applyView(state);}

    /** Applies a new server snapshot and rebuilds the widgets once the screen is shown. */
    public void applyState(MenuSnapshot value){state=value;applyView(value);if(view==View.DETAIL&&current()==null)view=View.LIST;if(field_22787!=null)rebuild();}

    /**
     * Only the server view names "list", "detail" and "advanced" are recognised; any other value
     * leaves the local view untouched. Detail and advanced also adopt the snapshot's focus id.
     */
    private void applyView(MenuSnapshot value){
        if("list".equals(value.view)) setView(View.LIST);
        else if("detail".equals(value.view)){focus=value.focus;setView(View.DETAIL);}
        else if("advanced".equals(value.view)){focus=value.focus;setView(View.ADVANCED);}
    }

    /** Switches view; unsaved drafts are dropped whenever the view changes. */
    private void setView(View next){
        // Scroll is kept only when moving to LIST, so returning from a detail page keeps the list
        // position, while other views start at 0. Re-entering the same view keeps the draft.
        if(next!=view){resetDraft();scroll=next==View.LIST?scroll:0;}
        // Pending delete and discard confirmations are disarmed on every call, even when the view
        // does not change, so a confirmation never carries over into another snapshot.
        view=next;confirmDelete=false;confirmDiscard=false;
    }

    private void resetDraft(){draft.clear();baseline.clear();}

    /**
     * A key counts as edited only when its draft differs from its baseline. A draft with no
     * baseline defaults to itself and counts as unchanged. Example: baseline cooldown "20" with
     * draft "40" makes the screen dirty; draft "20" does not.
     */
    private boolean dirty(){
        for(Map.Entry<String,String> entry:draft.entrySet())
            if(!entry.getValue().equals(baseline.getOrDefault(entry.getKey(),entry.getValue())))return true;
        return false;
    }

    /** The client filters and sorts the list itself, without sending anything. */
    private List<MenuSnapshot.AreaInfo> visible(){
        // The term is lowercased and trimmed. An empty term keeps every area; otherwise an area
        // matches when the term appears in its id, group, dimension or note.
        String term=search.toLowerCase(Locale.ROOT).trim();
        List<MenuSnapshot.AreaInfo> result=new ArrayList<>();
        for(MenuSnapshot.AreaInfo area:state.areas) if(term.isEmpty() ||
            area.id.toLowerCase(Locale.ROOT).contains(term)||area.group.toLowerCase(Locale.ROOT).contains(term)||
            area.dimension.toLowerCase(Locale.ROOT).contains(term)||area.note.toLowerCase(Locale.ROOT).contains(term)) result.add(area);
        // Mode 0 sorts by lowercased id. Mode 1 sorts by dimension (case-sensitive), then by id.
        // Mode 2 negates inside, so areas with more players come first, with ties broken by id.
        Comparator<MenuSnapshot.AreaInfo> sorter=switch(sortMode){
            case 1->Comparator.comparing((MenuSnapshot.AreaInfo a)->a.dimension).thenComparing(a->a.id.toLowerCase(Locale.ROOT));
            case 2->Comparator.comparingInt((MenuSnapshot.AreaInfo a)->-a.inside).thenComparing(a->a.id.toLowerCase(Locale.ROOT));
            default->Comparator.comparing(a->a.id.toLowerCase(Locale.ROOT));
        };
        result.sort(sorter); return result;
    }

    /**
     * The first back press with unsaved edits only arms confirmDiscard and rebuilds, so the button
     * now shows the discard label. The second press navigates, and setView clears the flag.
     */
    private void back(View target){
        if((view==View.DETAIL||view==View.ADVANCED)&&dirty()&&!confirmDiscard){confirmDiscard=true;rebuild();return;}
        navigate(target);
    }

    /**
     * Returns the first area whose id equals focus ignoring case, or null when the focused area no
     * longer exists in the snapshot, for example after it was deleted.
     */
    private MenuSnapshot.AreaInfo current(){for(MenuSnapshot.AreaInfo area:state.areas)if(area.id.equalsIgnoreCase(focus))return area;return null;}
    /**
     * Centres the panel: with field_22789 = 480, left = (480-340)/2 = 70. Layout is recomputed
     * before every build so widgets follow the new origin.
     */
    @Override protected void method_25426(){left=(field_22789-W)/2;top=(field_22790-H)/2;rebuild();}

    /**
     * Index of the last possible first row; with 10 visible areas it is 10-6=4, and it is 0 when
     * everything fits.
     */
    private int maxScroll(){return Math.max(0,visible().size()-VISIBLE_ROWS);}

    /**
     * Scroll is clamped before building because the filtered list may have shrunk. Example: scroll
     * 4 with a search now matching 3 areas gives maxScroll 0, so scroll becomes 0.
     */
    private void rebuild(){method_37067();fields.clear();scroll=Math.max(0,Math.min(scroll,maxScroll()));
        switch(view){case LIST->buildList();case DETAIL->buildDetail();case CREATE->buildCreate();case SETTINGS->buildSettings();case ADVANCED->buildAdvanced();case MAP->buildMap();}}

    /**
     * All four strings are always present, with unused ones passed as "". The action is serialized
     * to JSON and carried inside a MenuActionPayload.
     */
    private void send(String command,String id,String key,String value){
        ClientPlayNetworking.send(new MenuActionPayload(GSON.toJson(new MenuAction(command,id,key,value))));}

    /** Switches to {@code next} with an empty draft and rebuilds the widgets. */
    private void navigate(View next){setView(next);resetDraft();rebuild();}

    /**
     * Positions are panel-relative and converted to screen space here. The button is registered
     * with the screen and returned so callers can change its label or the field_22763 flag.
     */
    private PngButton button(int x,int y,int w,String key,Runnable action){PngButton b=new PngButton(left+x,top+y,w,class_2561.method_43471(key),action); method_37063(b); return b;}
    private PngField field(String key,int x,int y,int w,String fallback,int max){
        // The max argument caps the field's length. The key doubles as the field's message text
        // and as the key in fields, draft and baseline.
        PngField f=new PngField(field_22793,left+x,top+y,w,18,class_2561.method_43470(key));f.method_1880(max);
        // The text is set before the change listener is attached, so the initial fill is not
        // written to draft. baseline records only the first value seen for a key, so later
        // rebuilds keep comparing with the original.
        f.method_1852(draft.getOrDefault(key,fallback));baseline.putIfAbsent(key,f.method_1882());
        f.method_1863(text->draft.put(key,text));
        fields.put(key,f);method_37063(f);return f;}

    /**
     * Reads live widget text rather than draft, so it still works after resetDraft has cleared the
     * maps.
     */
    private String value(String key){PngField f=fields.get(key);return f==null?"":f.method_1882();}

    private void buildList(){
        if(state.canManage)button(258,3,70,"gui.apsareas.settings",()->navigate(View.SETTINGS));
        // The search listener updates the filter, resets to the top and rebuilds. Because the
        // rebuild replaces this widget, the new search field is looked up and given focus so
        // typing can continue.
        PngField searchField=field("search",136,5,80,this.search,40);searchField.method_1863(text->{this.search=text;scroll=0;rebuild();
            PngField rebuiltSearch=fields.get("search");if(rebuiltSearch!=null)method_25395(rebuiltSearch);});
        String[]sortKeys={"gui.apsareas.sort_name","gui.apsareas.sort_dim","gui.apsareas.sort_busy"};
        // Cycles sortMode 0→1→2→0, and the label key follows the mode.
        button(220,3,36,sortKeys[sortMode],()->{sortMode=(sortMode+1)%sortKeys.length;rebuild();});
        List<MenuSnapshot.AreaInfo> areas=visible();
        // Only rows scroll..scroll+5 are built. Example: with scroll 2, index 4 goes to slot 2 at
        // top+34+2×26 = top+86.
        for(int i=scroll;i<Math.min(areas.size(),scroll+VISIBLE_ROWS);i++){MenuSnapshot.AreaInfo area=areas.get(i);
            // The focus is set locally and the view switched before the server is told about the
            // selection, so the detail view appears without waiting for a reply.
            method_37063(new AreaRow(left+12,top+LIST_TOP+(i-scroll)*ROW_STEP,area,()->{focus=area.id;navigate(View.DETAIL);send("select",area.id,"","");}));}
        if(state.canManage){button(12,FOOTER_Y,74,"gui.apsareas.new_area",()->navigate(View.CREATE));
            button(90,FOOTER_Y,74,"gui.apsareas.area_wand",()->send("wand","","area",""));button(168,FOOTER_Y,74,"gui.apsareas.sub_wand",()->send("wand","","subsection",""));button(246,FOOTER_Y,82,"gui.apsareas.refresh",()->send("refresh","","",""));}
        else button(12,FOOTER_Y,96,"gui.apsareas.refresh",()->send("refresh","","",""));
    }

    /**
     * Nothing is built when the focused area has vanished. Viewers without manage rights get only
     * the back and map buttons.
     */
    private void buildDetail(){MenuSnapshot.AreaInfo area=current();if(area==null)return;String id=area.id;
        button(258,3,70,confirmDiscard?"gui.apsareas.discard":"gui.apsareas.back",()->back(View.LIST));
        button(184,3,70,"gui.apsareas.map",()->navigate(View.MAP));
        if(!state.canManage)return;
        button(110,3,70,"gui.apsareas.advanced",()->{navigate(View.ADVANCED);send("select",id,"advanced","");});
        int leftColumnX=12;
        // The flag toggles send their change immediately, one message per click, unlike the text
        // fields below, which wait for Save.
        method_37063(new PngToggle(left + leftColumnX,top + 46,class_2561.method_43471("gui.apsareas.locked"),area.locked,value->send("flag",id,"locked",String.valueOf(value))));
        method_37063(new PngToggle(left + leftColumnX+78,top + 46,class_2561.method_43471("gui.apsareas.tpa"),area.tpaAllowed,value->send("flag",id,"tpa",String.valueOf(value))));
        method_37063(new PngToggle(left + leftColumnX+156,top + 46,class_2561.method_43471("gui.apsareas.block"),area.blockEntry,value->send("flag",id,"blockentry",String.valueOf(value))));
        method_37063(new PngToggle(left + leftColumnX+234,top + 46,class_2561.method_43471("gui.apsareas.enabled"),area.enabled,value->send("flag",id,"enabled",String.valueOf(value))));
        int y=68;
        field("enterCommands",leftColumnX,y+10,316,area.enterCommands,4000);field("exitCommands",leftColumnX,y+42,316,area.exitCommands,4000);
        field("enterMessage",leftColumnX,y+74,154,area.enterMessage,500);field("exitMessage",leftColumnX+162,y+74,154,area.exitMessage,500);
        field("cooldown",leftColumnX,y+106,70,String.valueOf(area.cooldownTicks),9);
        button(12,FOOTER_Y,58,"gui.apsareas.save",this::saveDetail);
        // field_22763 on the add-subsection button follows state.subSelection.
        PngButton add=button(76,FOOTER_Y,58,"gui.apsareas.add_sub",()->send("addsub",id,"",""));add.field_22763=state.subSelection;
        button(140,FOOTER_Y,58,"gui.apsareas.clear_sub",()->send("clearsub",id,"",""));
        button(204,FOOTER_Y,58,"gui.apsareas.go_to",()->send("tp",id,"",""));
        // Delete takes two clicks: the first only arms confirmDelete and rebuilds with the confirm
        // label, and the second sends the delete.
        button(268,FOOTER_Y,60,confirmDelete?"gui.apsareas.confirm_delete":"gui.apsareas.delete",
            ()->{if(confirmDelete)send("delete",id,"","");else{confirmDelete=true;rebuild();}});
    }

    /**
     * Sends one message per edited value: commands, messages, then cooldown. Cooldown text goes
     * unparsed, so the server decides whether it is a valid number. Because value() reads the live
     * fields, clearing the draft before the last send does not empty it.
     */
    private void saveDetail(){MenuSnapshot.AreaInfo area=current();if(area==null||view!=View.DETAIL)return;String id=area.id;
        send("commands",id,"enter",value("enterCommands"));send("commands",id,"exit",value("exitCommands"));
        send("message",id,"enter",value("enterMessage"));send("message",id,"exit",value("exitMessage"));
        resetDraft();
        send("cooldown",id,"",value("cooldown"));
    }

    /**
     * Rename and clone both take the trimmed otherId text as the new id. field_22763 on the
     * redefine button follows state.mainSelection.
     */
    private void buildAdvanced(){MenuSnapshot.AreaInfo area=current();if(area==null)return;String id=area.id;
        button(258,3,70,confirmDiscard?"gui.apsareas.discard":"gui.apsareas.back",()->back(View.DETAIL));
        int leftColumnX=12;
        field("otherId",leftColumnX,32,100,"",32);
        button(116,31,60,"gui.apsareas.rename",()->send("rename",id,"",value("otherId").trim()));
        button(180,31,60,"gui.apsareas.clone",()->send("clone",id,"",value("otherId").trim()));
        PngButton redefine=button(244,31,84,"gui.apsareas.redefine",()->send("redefine",id,"",""));redefine.field_22763=state.mainSelection;
        List<MenuSnapshot.PropInfo> defs=state.propDefs;
        // Page count is ceil(size/5) with a minimum of 1, and advPage is clamped into range.
        // Example: 12 definitions give 3 pages, and page index 2 shows definitions 10 and 11.
        int pages=Math.max(1,(defs.size()+PROPS_PER_PAGE-1)/PROPS_PER_PAGE);advPage=Math.max(0,Math.min(advPage,pages-1));
        int first=advPage*PROPS_PER_PAGE;int y=62;
        for(int i=first;i<Math.min(defs.size(),first+PROPS_PER_PAGE);i++,y+=24){MenuSnapshot.PropInfo def=defs.get(i);
            String current=area.props.getOrDefault(def.key,"");
            // Each property type gets its own widget. BOOL is a toggle that sends at once. CHOICE
            // is a button that sends the next choice. Any other type is a free text field with an
            // OK button.
            switch(def.type){
                case "BOOL"->method_37063(new PngToggle(left + leftColumnX,top + y+2,class_2561.method_43470(def.key),Boolean.parseBoolean(current),value->send("prop",id,def.key,String.valueOf(value))));
                case "CHOICE"->button(150,y,140,"gui.apsareas.cycle",()->{List<String> choices=def.choices;if(choices.isEmpty())return;
                    // indexOf returns -1 for a value that is not in the list, so (index+1) % size
                    // selects the first choice. Otherwise the choice after the last one wraps to
                    // the first.
                    int index=choices.indexOf(current);send("prop",id,def.key,choices.get((index+1)%choices.size()));})
                    .method_25355(class_2561.method_43470(current.isEmpty()?"-":current));
                default->{field("prop:"+def.key,150,y,140,current,4000);button(294,y-1,34,"gui.apsareas.ok",
                    ()->send("prop",id,def.key,value("prop:"+def.key)));}
            }
        }
        // Prev and next step one page within bounds. Their field_22763 is false on the first and
        // last page respectively.
        button(12,FOOTER_Y,44,"gui.apsareas.prev",()->{advPage=Math.max(0,advPage-1);rebuild();}).field_22763=advPage>0;
        button(60,FOOTER_Y,44,"gui.apsareas.next",()->{advPage=Math.min(pages-1,advPage+1);rebuild();}).field_22763=advPage<pages-1;
        button(108,FOOTER_Y,50,"gui.apsareas.undo",()->send("undo",id,"",""));
        List<String> presets=AreaPreset.names();
        // The preset button only cycles a local selection and relabels itself; nothing is sent
        // until Apply.
        button(162,FOOTER_Y,90,"gui.apsareas.preset",()->{presetIndex=(presetIndex+1)%presets.size();rebuild();})
            .method_25355(class_2561.method_43470(presets.get(presetIndex%presets.size())));
        button(256,FOOTER_Y,72,"gui.apsareas.apply",()->send("preset",id,presets.get(presetIndex%presets.size()),""));
    }

    private void buildMap() {
        // The map is drawn entirely by renderMap, so the only widget here is the back button to
        // the detail view.
        button(258, 3, 70, "gui.apsareas.back", () -> navigate(View.DETAIL));
    }

    private void buildCreate(){button(258,3,70,"gui.apsareas.back",()->navigate(View.LIST));field("newId",12,50,200,"",32);
        field("newCommands",12,94,316,"",4000);
        // The id is trimmed but the command text is sent as typed. field_22763 on the create
        // button follows state.mainSelection.
        PngButton create=button(12,FOOTER_Y,96,"gui.apsareas.create",()->{String id=value("newId").trim();send("create",id,"",value("newCommands"));});
        create.field_22763=state.mainSelection;
        // Each click appends the next snippet, wrapping after five, with " ;; " as the separator.
        // The first snippet replaces an empty field instead of being joined to it.
        button(114,FOOTER_Y,96,"gui.apsareas.snippet",()->{PngField field=fields.get("newCommands");if(field==null)return;
            String current=field.method_1882();String snippet=SNIPPETS[snippetIndex%SNIPPETS.length];snippetIndex++;
            field.method_1852(current.isEmpty()?snippet:current+" ;; "+snippet);});}

    /**
     * Fields are prefilled from the server settings. The visualizer toggle sends on click, while
     * the four text settings are sent together by Apply.
     */
    private void buildSettings(){button(258,3,70,"gui.apsareas.back",()->navigate(View.LIST));field("checkInterval",12,44,90,String.valueOf(state.settings.checkIntervalTicks),6);
        field("blockedMessage",12,88,316,state.settings.blockedMessage,500);field("wandItem",12,132,154,state.settings.wandItem,100);
        field("subWandItem",174,132,154,state.settings.subWandItem,100);
        method_37063(new PngToggle(left + 12,top + 162,class_2561.method_43471("gui.apsareas.visualizer"),state.settings.visualizerEnabled,value->send("setting","","visualizerEnabled",String.valueOf(value))));
        button(12,FOOTER_Y,96,"gui.apsareas.apply",()->{send("setting","","checkIntervalTicks",value("checkInterval"));send("setting","","blockedMessage",value("blockedMessage"));send("setting","","wandItem",value("wandItem"));resetDraft();send("setting","","subWandItem",value("subWandItem"));});
        button(114,FOOTER_Y,96,"gui.apsareas.reload",()->{resetDraft();send("reload","","","");});}

    /**
     * The panel texture is blitted at the panel origin after the parent background, so widgets
     * drawn later appear on top of it.
     */
    @Override public void method_25420(class_332 context,int mouseX,int mouseY,float delta){super.method_25420(context,mouseX,mouseY,delta);
        UiTextures.blit(context,UiTextures.PANEL,left,top,W,H,0,0,W,H,W,H);}

    @Override public void method_25394(class_332 context,int mouseX,int mouseY,float delta){super.method_25394(context,mouseX,mouseY,delta);
        // In the list, the first row that method_49606 reports gets a tooltip with id, dimension,
        // optional group, creator and note, plus stats; break stops after that row.
        if(view==View.LIST)for(var child:method_25396())if(child instanceof AreaRow row&&row.method_49606()){
            MenuSnapshot.AreaInfo area=row.info();List<class_2561>lines=new ArrayList<>();
            lines.add(class_2561.method_43470(area.id));lines.add(class_2561.method_43470(area.dimension));
            if(!area.group.isEmpty())lines.add(class_2561.method_43469("gui.apsareas.tip_group",area.group));
            if(!area.creator.isEmpty())lines.add(class_2561.method_43469("gui.apsareas.tip_creator",area.creator));
            lines.add(class_2561.method_43469("gui.apsareas.tip_stats",area.inside,area.visits,area.uniqueVisitors));
            if(!area.note.isEmpty())lines.add(class_2561.method_43470(area.note));
            context.method_51434(field_22793,lines,mouseX,mouseY);break;}
        switch(view){case LIST->renderListExtras(context,mouseX,mouseY);case DETAIL->renderDetailLabels(context);case CREATE->renderCreateLabels(context);
            case SETTINGS->renderSettingsLabels(context);case ADVANCED->renderAdvancedLabels(context);case MAP->renderMap(context,mouseX,mouseY);}
        // The title depends on the view; area titles are clipped, within this switch branch, to a
        // width of 180 for advanced and map views.
        class_2561 title=switch(view){case LIST->class_2561.method_43471("gui.apsareas.title");case ADVANCED,MAP->
            class_2561.method_43470(field_22793.method_27523(class_2561.method_43469("gui.apsareas.area_title",focus).getString(),180));
            case DETAIL->class_2561.method_43470(field_22793.method_27523(class_2561.method_43469("gui.apsareas.area_title",focus).getString(),90));
            case SETTINGS->class_2561.method_43471("gui.apsareas.settings");case CREATE->class_2561.method_43471("gui.apsareas.new_area");};
        context.method_27535(field_22793,title,left+12,top+9,0xFFFFFFFF);
        // The server notice sits below the panel content, clipped to 316 pixels, with its colour
        // chosen by state.error.
        if(state.notice!=null&&!state.notice.isEmpty())context.method_51433(field_22793,field_22793.method_27523(state.notice,316),left+12,top+228,state.error?0xFFEB6E6E:0xFF6FD9B0,false);
    }

    private void renderAdvancedLabels(class_332 context) {
        MenuSnapshot.AreaInfo area = current();
        if (area == null) return;
        // Repeats buildAdvanced's paging arithmetic so the labels line up with the widgets built
        // on the same page.
        int pages = Math.max(1, (state.propDefs.size() + PROPS_PER_PAGE - 1) / PROPS_PER_PAGE);
        context.method_51439(field_22793, class_2561.method_43469("gui.apsareas.page", advPage + 1, pages), left + 12, top + FOOTER_Y - 12, 0xFF8E9AB8, false);
        if(area.props.isEmpty())context.method_51439(field_22793,class_2561.method_43471("gui.apsareas.loading"),left+12,top+66,0xFF8E9AB8,false);
        /* Labels for the non-toggle props on the current page. */
        int first = advPage * PROPS_PER_PAGE, y = 62;
        for (int i = first; i < Math.min(state.propDefs.size(), first + PROPS_PER_PAGE); i++, y += 24) {
            MenuSnapshot.PropInfo def = state.propDefs.get(i);
            // BOOL toggles carry their own key text, so only other types get a key label to the
            // left of their widget, clipped to 130 pixels.
            if(!def.type.equals("BOOL"))context.method_51433(field_22793,field_22793.method_27523(def.key,130),left+12,top+y+5,0xFFC4CCE0,false);}
    }

    private void renderMap(class_332 context, int mouseX, int mouseY) {
        MenuSnapshot.AreaInfo focused = current();
        if (focused == null) return;
        List<MenuSnapshot.AreaInfo> areas = new ArrayList<>();
        for (MenuSnapshot.AreaInfo a : state.areas) {
            if (a.dimension.equals(focused.dimension)) areas.add(a);
        }
        // Bounds cover all areas in the focused area's dimension. Max coordinates get +1 so a
        // block's full extent is included, which suggests inclusive block bounds.
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (MenuSnapshot.AreaInfo a : areas) {
            minX = Math.min(minX, a.minX); minZ = Math.min(minZ, a.minZ);
            maxX = Math.max(maxX, a.maxX + 1); maxZ = Math.max(maxZ, a.maxZ + 1);
        }
        int mx = left + 12, my = top + 34, mw = 316, mh = 150;
        context.method_25294(mx, my, mx + mw, my + mh, 0xFF14161F);
        context.method_49601(mx, my, mw, mh, 0xFF606E96);
        // Spans are at least 1, which avoids division by zero for a degenerate box.
        double spanX = Math.max(1, maxX - minX), spanZ = Math.max(1, maxZ - minZ);
        // A single scale keeps the aspect ratio while fitting the 308×142 inner box. Example:
        // spans 100×50 give min(3.08, 2.84) = 2.84, so the map is 284 pixels wide.
        double scale = Math.min((mw - 8) / spanX, (mh - 8) / spanZ);
        // The leftover space is split evenly to centre the map; in the example ox is
        // mx+4+(308-284)/2 = mx+16.
        int ox = mx + 4 + (int) ((mw - 8 - spanX * scale) / 2), oz = my + 4 + (int) ((mh - 8 - spanZ * scale) / 2);
        String hovered = null;
        for (MenuSnapshot.AreaInfo a : areas) {
            int x1 = ox + (int) ((a.minX - minX) * scale), y1 = oz + (int) ((a.minZ - minZ) * scale);
            // Rectangles are at least 2 pixels on each side so tiny areas stay visible and can be
            // hovered.
            int x2 = Math.max(x1 + 2, ox + (int) ((a.maxX + 1 - minX) * scale));
            int y2 = Math.max(y1 + 2, oz + (int) ((a.maxZ + 1 - minZ) * scale));
            boolean current = a.id.equalsIgnoreCase(focused.id);
            context.method_25294(x1, y1, x2, y2, current ? 0x883FB996 : 0x664A5A8A);
            context.method_49601(x1, y1, x2 - x1, y2 - y1, current ? 0xFF3FB996 : 0xFF8E9AB8);
            // Later areas overwrite hovered, so with overlaps the last one in snapshot order wins,
            // matching the one drawn on top.
            if (mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2) hovered = a.id;
        }
        context.method_51439(field_22793, class_2561.method_43471("gui.apsareas.map_north"), mx + mw / 2 - 2, my + 1, 0xFF8E9AB8, false);
        if (hovered != null) context.method_51438(field_22793, class_2561.method_43470(hovered), mouseX, mouseY);
        context.method_51439(field_22793, class_2561.method_43469("gui.apsareas.map_count", areas.size(), focused.dimension), left + 12, top + FOOTER_Y - 6, 0xFF8E9AB8, false);
    }

    private void label(class_332 context,String key,int x,int y){context.method_51439(field_22793,class_2561.method_43471(key),left+x,top+y,0xFFA8B3CF,false);}

    private void renderListExtras(class_332 context,int mouseX,int mouseY){
        List<MenuSnapshot.AreaInfo>shown=visible();
        context.method_51439(field_22793,class_2561.method_43469("gui.apsareas.count",shown.size()),left+12,top+20,0xFF8E9AB8,false);
        // An empty result shows a wrapped message centred at left+170 instead of a scrollbar.
        if(shown.isEmpty()){List<class_5481>lines=field_22793.method_1728(class_2561.method_43471("gui.apsareas.empty"),280);
            int y=top+LIST_TOP+56;
            for(class_5481 line:lines){context.method_35719(field_22793,line,left+170,y,0xFF8E9AB8);y+=12;}return;}
        if(maxScroll()>0){int trackX=left+316,trackTop=top+LIST_TOP;
            context.method_25294(trackX,trackTop,trackX+8,trackTop+TRACK_HEIGHT,0xFF14161F);
            // The thumb height is proportional to the visible fraction, with a minimum of 16.
            // Example: 12 areas give max(16, 156×6/12) = 78.
            int thumb=Math.max(16,TRACK_HEIGHT*VISIBLE_ROWS/shown.size());
            // The thumb position is linear in scroll; in the example maxScroll is 6, so scroll 3
            // places the thumb at trackTop + 78×3/6 = trackTop+39.
            int thumbY=trackTop+(TRACK_HEIGHT-thumb)*scroll/maxScroll();
            boolean lit=draggingScroll||mouseX>=trackX&&mouseX<trackX+8&&mouseY>=thumbY&&mouseY<thumbY+thumb;
            // The texture's v offset of 16 picks the highlighted thumb while dragging or hovering.
            UiTextures.blit(context,UiTextures.SCROLLBAR,trackX,thumbY,8,thumb,0,lit?16:0,8,16,8,32);}
    }

    private void renderDetailLabels(class_332 context){MenuSnapshot.AreaInfo area=current();if(area==null)return;
        context.method_51433(field_22793,field_22793.method_27523(area.dimension+"  |  "+area.bounds,316),left+12,top+32,0xFF8E9AB8,false);
        int y=68;
        label(context,"gui.apsareas.enter_commands",12,y);label(context,"gui.apsareas.exit_commands",12,y+32);
        label(context,"gui.apsareas.enter_message",12,y+64);label(context,"gui.apsareas.exit_message",174,y+64);
        label(context,"gui.apsareas.cooldown",12,y+96);
        context.method_51439(field_22793,class_2561.method_43469("gui.apsareas.subsections",area.subsections),left+92,top+y+111,0xFFE2E8F5,false);
        context.method_51439(field_22793,class_2561.method_43471(state.subSelection?"gui.apsareas.sub_ready":"gui.apsareas.sub_missing"),left+190,top+y+111,state.subSelection?0xFF6FD9B0:0xFF8E9AB8,false);
    }

    private void renderCreateLabels(class_332 context){
        label(context,"gui.apsareas.area_id",12,40);label(context,"gui.apsareas.enter_commands",12,84);
        context.method_51439(field_22793,class_2561.method_43471(state.mainSelection?"gui.apsareas.selection_ready":"gui.apsareas.selection_missing"),left+12,top+124,state.mainSelection?0xFF6FD9B0:0xFFEB6E6E,false);
        label(context,"gui.apsareas.variables",12,140);
        PngField command=fields.get("newCommands");
        if(command!=null&&!command.method_1882().isEmpty()){
            // The preview shows only the first command before ";;" with placeholders replaced by
            // sample values. {area} uses the typed id, or "area" while the id is empty.
            String sample=command.method_1882().split(";;",-1)[0].trim()
                .replace("{player}","Steve").replace("{x}","0").replace("{y}","64").replace("{z}","0")
                .replace("{area}",value("newId").isEmpty()?"area":value("newId")).replace("{uuid}","00000000");
            context.method_51439(field_22793,class_2561.method_43471("gui.apsareas.preview"),left+12,top+154,0xFFA8B3CF,false);
            context.method_51433(field_22793,field_22793.method_27523(sample,316),left+12,top+166,0xFFE2E8F5,false);}
    }

    private void renderSettingsLabels(class_332 context){label(context,"gui.apsareas.check_interval",12,34);label(context,"gui.apsareas.blocked_message",12,78);label(context,"gui.apsareas.wand_item",12,122);label(context,"gui.apsareas.sub_wand_item",174,122);}

    @Override
    public boolean method_25401(double mouseX,double mouseY,double scrollX,double scrollY){
        if(view==View.LIST&&maxScroll()>0){
            // Each wheel event moves one row whatever the scroll amount, since signum gives only
            // -1, 0 or 1. The event is consumed whenever the list can scroll, even at an end.
            int next=scroll-(int)Math.signum(scrollY);next=Math.max(0,Math.min(next,maxScroll()));
            if(next!=scroll){scroll=next;rebuild();}
            return true;}
        return super.method_25401(mouseX,mouseY,scrollX,scrollY);
    }

    /**
     * The hit box is the 8-pixel scrollbar strip at panel x 316, and it counts only when the list
     * view can actually scroll.
     */
    private boolean overTrack(double mouseX,double mouseY){
        int x=left+316,y=top+LIST_TOP;
        return view==View.LIST&&maxScroll()>0&&mouseX>=x&&mouseX<x+8&&mouseY>=y&&mouseY<y+TRACK_HEIGHT;
    }

    private void dragTo(double mouseY){
        // Uses the same thumb formula as renderListExtras so dragging matches the drawn thumb. The
        // Math.max guards against an empty list.
        int thumb=Math.max(16,TRACK_HEIGHT*VISIBLE_ROWS/Math.max(1,visible().size()));
        // The cursor grabs the thumb's centre, and the ratio is clamped to 0..1. Example: thumb
        // 78, cursor at trackTop+78 gives (78-39)/78 = 0.5, so scroll = round(0.5×6) = 3.
        double ratio=(mouseY-(top+LIST_TOP)-thumb/2.0)/(TRACK_HEIGHT-thumb);
        int next=(int)Math.round(Math.max(0,Math.min(1,ratio))*maxScroll());
        if(next!=scroll){scroll=next;rebuild();}
    }

    @Override
    public boolean method_25402(double mouseX,double mouseY,int button){
        // Only button 0 starts a drag, and the press jumps the thumb straight to the cursor.
        if(button==0&&overTrack(mouseX,mouseY)){draggingScroll=true;dragTo(mouseY);return true;}
        return super.method_25402(mouseX,mouseY,button);
    }

    @Override
    public boolean method_25403(double mouseX,double mouseY,int button,double deltaX,double deltaY){
        // While dragging, motion is taken even when the cursor leaves the track, so the thumb
        // keeps following it.
        if(draggingScroll){dragTo(mouseY);return true;}
        return super.method_25403(mouseX,mouseY,button,deltaX,deltaY);
    }

    @Override
    public boolean method_25406(double mouseX,double mouseY,int button){draggingScroll=false;return super.method_25406(mouseX,mouseY,button);}

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 257 and 335 are Enter and keypad Enter
        if (keyCode == 257 || keyCode == 335) {
            // In detail, Enter acts like Save, but only for users who can manage areas.
            if (view == View.DETAIL && state.canManage) { saveDetail(); return true; }
            if (view == View.ADVANCED) {
                MenuSnapshot.AreaInfo area = current();
                if (area == null) return super.method_25404(keyCode, scanCode, modifiers);
                for (Map.Entry<String, PngField> entry : fields.entrySet()) {
                    // In the advanced view, Enter submits the first "prop:" field for which
                    // method_25370 is true. substring(5) strips that five-character prefix to
                    // recover the property key.
                    if (entry.getKey().startsWith("prop:") && entry.getValue().method_25370()) {
                        send("prop", area.id, entry.getKey().substring(5), entry.getValue().method_1882());
                        return true;
                    }
                }
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override public boolean method_25421(){return false;}
}
