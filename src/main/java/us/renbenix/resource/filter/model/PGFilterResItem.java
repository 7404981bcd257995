/*
 * Public fields only, with no logic. Its list element types are the ones the filter installers
 * take, and any field is null if never set.
 */
package us.renbenix.resource.filter.model;

import java.util.List;

/**
 * One filter product: its keys, the commands that build it, its parameters and textures.
 */
public class PGFilterResItem {
    public String key;
    public String guid;
    public String pid;
    public String subType;
    public String type;
    public String textureRule;
    public List<String> makeCmd;
    public List<String> preCmd;
    public List<PGFilterParam> params;
    public List<String> textures;
}
