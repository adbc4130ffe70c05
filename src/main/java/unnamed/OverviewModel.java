package unnamed;

/** The model of an overview: the document whose nodes its tree shows. */
public interface OverviewModel {

	DocumentNode getRoot();
}
