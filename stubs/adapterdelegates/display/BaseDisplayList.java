package adapterdelegates.display;

import java.util.ArrayList;

/**
 * Stand-in for the adapter-delegates library's BaseDisplayList (not served): the list of items a
 * delegation adapter shows, row by row.
 */
public class BaseDisplayList<T> extends ArrayList<T> {
}
