package us.renbenix.april.view;

/**
 * The home screen for a user who is active in the puzzle-together event (see ActiveChecker); it
 * offers the same entries.
 */
public class ActiveFragment extends HomeFragment {
}
