package unnamed;

public class RouteSource extends Element3 {

	public RouteSource() {
		super();
	}

	public RouteSource(Application2 application, Viewport viewport) {
		super(application, viewport);
	}
}
