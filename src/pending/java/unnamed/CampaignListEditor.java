package unnamed;

public class CampaignListEditor {
}
