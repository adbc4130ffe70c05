package unnamed;

public class CandidateTable {
}
