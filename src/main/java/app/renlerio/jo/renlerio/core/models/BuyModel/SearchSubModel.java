package app.renlerio.jo.renlerio.core.models.BuyModel;

/**
 * A search result entry; SearchNavigationFragment only declares a list of these.
 */
public class SearchSubModel {
}
