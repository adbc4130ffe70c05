package unnamed;

/**
 * Whether a {@link Channel} stands for files of one format or converts a group of formats.
 */
public enum ChannelKind {
    /**
     * Channel.getKind gives FILE unless a kind overrides it.
     */
    FILE, GROUP
}
