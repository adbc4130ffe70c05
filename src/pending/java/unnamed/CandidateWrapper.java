package unnamed;

public class CandidateWrapper {
}
