package unnamed;

public class CandidateGroup {
}
