package unnamed;

class PageWriter implements AutoCloseable {
}
