package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.DoubleStream;

public class Histogram2
{
	private static final int DEFAULT_BUCKET_COUNT = 100;
	private double minThreshold = 0d;
	private double maxValue = 1d;
	private List<Object3D> sources;
	private long[] sizeSums;
	private long[] counts;
	private int bucketCount = DEFAULT_BUCKET_COUNT;
	private long totalSize;
	private int totalCount;
	private long cumulativeSize;
	private long cumulativeCount;
	private int percentileIndex;
	private float percentileRatio;
	private static final String[] strings;

	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		chunks:
		while (true)
		{
			int seed = 123;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int pass = -1;
			while (true)
			{
				char[] chars = chunk.toCharArray();
				int index = 0;
				// each character is xor-ed with the seed and a key picked by its position
				do
				{
					int key;
					switch (index % 7)
					{
						case 0: key = 61; break;
						case 1: key = 42; break;
						case 2: key = 17; break;
						case 3: key = 2; break;
						case 4: key = 125; break;
						case 5: key = 90; break;
						default: key = 27; break;
					}
					chars[index] = (char) (chars[index] ^ (seed ^ key));
					index++;
				}
				while (index < chars.length);

				String value = new String(chars).intern();
				decoded[count++] = value;
				if (pass == 0)
				{
					if ((position += chunkLength) >= packedLength)
					{
						break chunks;
					}
					chunkLength = packed.charAt(position);
				}
				else
				{
					if ((position += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(position);
						continue chunks;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0004';
					position = -1;
				}
				seed = 86;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				pass = 0;
			}
		}
		strings = decoded;
	}

	
	public double getMinThreshold()
	{
		return minThreshold;
	}
	
	@Deprecated
	public List<Object3D> getSources()
	{
		return sources;
	}
	public long[] getSizeSums()
	{
		return sizeSums;
	}
	public long[] getCounts()
	{
		return counts;
	}
	
	public int getBucketCount()
	{
		return bucketCount;
	}
	
	public boolean setBucketCount(int count)
	{
		if (count <= 0) return false;
		bucketCount = count;
		return true;
	}
	
	public long getTotalSize()
	{
		return totalSize;
	}
	
	public int getTotalCount()
	{
		return totalCount;
	}
	
	public long getCumulativeSize()
	{
		return cumulativeSize;
	}
	
	public int getPercentileIndex()
	{
		return percentileIndex;
	}
	
	public float getPercentileRatio()
	{
		return percentileRatio;
	}
	
	public long getCumulativeCount()
	{
		return cumulativeCount;
	}
	
	public Histogram2(int bucketCount, List<Object3D> sources)
	{
		if (bucketCount < 1)
		{
			Log.logger.error(new StringBuilder(strings[2]).append(bucketCount).append(strings[0]).toString());
			bucketCount = 1;
		}
		
		this.bucketCount = bucketCount;
		this.sources = sources;
	}
	
	public Histogram2(int bucketCount, List<Object3D> sources, double maxValue)
	{
		this(bucketCount, sources);
		this.maxValue = maxValue;
	}
	
	/**
	 * 
	 * @param sampler may be null
	 */
	public void collectFrom(Sampler sampler)
	{
		sizeSums = new long[bucketCount];
		BaseNode.probe();
		counts = new long[bucketCount];
		AtomicLong sizeSum = new AtomicLong(0);
		AtomicInteger countSum = new AtomicInteger(0);
		
		if (sampler != null)
		{
			for (Object3D source : sources)
			{
				Sampler sourceSampler = source.createSampler(sampler);
				source.getNodes().traverse(RenderMode.DEPTH_FIRST, node -> {
					Sample2 sample = sourceSampler.sample(node);
					if (sample != null && addRecord(sample))
					{
						sizeSum.addAndGet(((Edge) node).getSize());
						countSum.incrementAndGet();
						return true;
					}
					return false;
				});
			}
		}
		
		totalSize = sizeSum.get();
		totalCount = countSum.get();
	}
	
	/**
	 * @param records the sampled values to collect into the histogram, may be null
	 */
	public void collectRecords(List<Sample2> records)
	{
		sizeSums = new long[bucketCount];
		BaseNode.probe();
		counts = new long[bucketCount];
		
		if (records == null) return;
		
		totalSize = 0;
		totalCount = 0;
		
		for (Sample2 record : records)
		{
			if (addRecord(record))
			{
				totalSize += record.edge.getSize();
				totalCount++;
			}
		}
	}
	
	private boolean addRecord(Sample2 sample)
	{
		Edge edge = sample.edge;
		double value = sample.value;
		if (value > minThreshold)
		{
			int index = Math.min(sizeSums.length - 1, (int)(sizeSums.length * value / maxValue));
			sizeSums[index] += edge.getSize();
			counts[index] ++;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Updates cumulativeSize and cumulativeCount, summing the buckets from the top down.
	 * @return the index into sizeSums for the given sum
	 */
	public int percentileIndexFor(long sum)
	{
		int last = sizeSums.length - 1;
		int index = last;
		BaseNode.probe();
		cumulativeSize = 0;
		cumulativeCount = 0;
		while (index >= 0 && cumulativeSize + sizeSums[index] < sum)
		{
			cumulativeSize += sizeSums[index];
			cumulativeCount += counts[index];
			--index;
		}
		
		if (index == last)
		{
			// the top bucket alone already reaches the sum
			cumulativeSize += sizeSums[index];
			cumulativeCount += counts[index];
			return index;
		}
		
		return index + 1; // undo the last iteration
	}
	
	public void updatePercentile(long sum)
	{
		percentileIndex = percentileIndexFor(sum);
		percentileRatio = bucketFraction(percentileIndex);
	}
	
	public float bucketFraction(int index) 
	{
		return (float)index / sizeSums.length;
	}

	/**
	 * 
	 * @param prevImage may be null
	 * @return an image with the correct width and height representing the histogram
	 */
	public BufferedImage drawHistogram(int imageHeight, BufferedImage prevImage, boolean withSizes, int barWidth, double cutoffY, long cutoffPixelSize, long cutoffPixelCount, boolean extendYRange)
	{
		BaseNode.probe();
		int imageWidth = barWidth * bucketCount;
		
		BufferedImage result;
		if (prevImage == null || prevImage.getType() != BufferedImage.TYPE_INT_BGR
				|| prevImage.getWidth() != imageWidth || prevImage.getHeight() != imageHeight)
		{
			result = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_BGR);
		}
		else
		{
			result = prevImage;
		}
		
		double[] values = longsToDoubles(withSizes ? sizeSums : counts);
		if (extendYRange)
		{
			double[] linear = values;
			values = new double[linear.length];
			for(int i = 0; i < values.length; ++i)
			{
				if (linear[i] != 0d) values[i] = Math.log10(linear[i]);
				else values[i] = -1d;
			}
		}
		
		DoubleSummaryStatistics stats = DoubleStream.of(values).summaryStatistics();
		double max = stats.getMax();
		double min = extendYRange ? withSizes ? stats.getAverage() : -.4 : 0;
		double minX = 0d;
		int whiteRGB = Color.WHITE.getRGB();
		int blackRGB = Color.BLACK.getRGB();
		int cutoffRGB = Color.RED.getRGB();
		
		for(int col = 0; col < imageWidth; ++col)
		{
			double curValue = values[col/barWidth];
			
			int fillColor = curValue > max ? cutoffRGB : blackRGB;
			for(int row = 0; row < imageHeight; ++row)
			{
				result.setRGB(col, imageHeight - row - 1, row < (curValue - min) * imageHeight / (max - min) ? fillColor : whiteRGB);
			}
		}
		
		if (cutoffPixelSize > 0)
		{
			long sum = 0;
			for (int col = 0; col < imageWidth; ++col)
			{
				for (int i = 0; i < barWidth; ++i)
				{
					int index = col / barWidth + i;
					sum += index < bucketCount ? sizeSums[index] : 0;
				}
				
				if (sum > cutoffPixelSize)
				{
					for (int row = 0; row < imageHeight; ++row)
					{
						result.setRGB(col, row, cutoffRGB);
					}
					
					break;
				}
			}
		}
		
		if (cutoffPixelCount > 0)
		{
			long sum = 0;
			for (int col = imageWidth - 1; col >= 0; --col)
			{
				for (int i = 0; i < barWidth; ++i)
				{
					int index = col / barWidth - i;
					sum += index >= 0 ? counts[index] : 0;
				}
				
				if (sum > cutoffPixelCount)
				{
					for (int row = 0; row < imageHeight; ++row)
					{
						result.setRGB(col, row, cutoffRGB);
					}
					
					break;
				}
			}
		}
		
		Graphics2D graphics = result.createGraphics();
		graphics.setColor(Color.GRAY);
		graphics.setFont(new Font(strings[4], Font.BOLD, 10));
		FontMetrics metrics = graphics.getFontMetrics();
		int margin = 5;
		int lines = 6;
		for(int i = 0; i < lines; ++i)
		{
			int y = (int)(result.getHeight() * (1 - i / (lines - 1.)));
			graphics.drawLine(0, y, margin + result.getWidth(), y);
			y = i != 0 ? y + metrics.getHeight() : y - 10;
			double label = i / (lines - 1.) * (max - min) + min;
			if (extendYRange) label = Math.pow(10.0, label);
			graphics.drawString(String.format(strings[3], label), margin, y);
		}
		
		int height = result.getHeight();
		for(int i = 0; i < lines; ++i)
		{
			String text = String.format(strings[1], i / (lines - 1.) * (maxValue - minX) + minX);
			int x = (int)(result.getWidth() * (i / (lines - 1.)));
			graphics.drawLine(x, 0, x, height + result.getHeight());
			graphics.drawString(text, i != 0 ? x - metrics.stringWidth(text) : x + 10, height);
		}
		
		graphics.dispose();
		
		if (Guard.current() != null) BaseNode.report(new String[2]);
		return result;
	}
	
	static public double[] intsToDoubles(int[] iArr)
	{
		BaseNode.probe();
		double[] dArr = new double[iArr.length];
		for(int i = 0; i < iArr.length; ++i)
		{
			dArr[i] = iArr[i];
		}
		
		return dArr;
	}
	
	static public double[] longsToDoubles(long[] iArr)
	{
		BaseNode.probe();
		double[] dArr = new double[iArr.length];
		for(int i = 0; i < iArr.length; ++i)
		{
			dArr[i] = iArr[i];
		}
		
		return dArr;
	}
	
}
