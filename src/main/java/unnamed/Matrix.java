package unnamed;

import geometry.DispatchEvent;

public class Matrix {
	final double[][] data;
	final Sequence schema;
	public final int length;
	public int cursor;

	public Matrix(Sequence schema, int size) {
		this.schema = schema;
		this.length = size;
		this.data = new double[schema.names.size()][size];
	}

	public Number get(int row, String var) {
		return data[schema.names.indexOf(var)][row];
	}

	public Number get(int row, int column) {
		return data[column][row];
	}

	/**
	 * Fills a vector from three columns of a row
	 * @param row the row to read
	 * @param columns the three columns to use
	 * @param unitize true if the columns hold the x, y and z components, false if they hold length, elevation and azimuth
	 * @param vector the result
	 */
	public void fillVector(int row, int columns[], boolean unitize, DispatchEvent vector) {
		if (unitize) {
			vector.set(get(row, columns[0]).doubleValue(), get(row, columns[1]).doubleValue(),
					get(row, columns[2]).doubleValue());
		} else {
			double scale = get(row, columns[0]).doubleValue();
			double elev = get(row, columns[1]).doubleValue();
			double azimuth = get(row, columns[2]).doubleValue();
			CloudUtils.directionToVector(elev, azimuth, vector);
			vector.scale(scale);
		}
	}

	public void visitRow(int row, Sample record) {
		for (int i = 0; i < schema.names.size(); i++) {
			record.setParameter(schema.names.get(i), get(row, i));
		}
	}
}
