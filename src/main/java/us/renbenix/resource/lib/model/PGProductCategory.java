package us.renbenix.resource.lib.model;

/**
 * A category of products shown in a list.
 */
public class PGProductCategory {
}
