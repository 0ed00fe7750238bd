// Stand-in for the maker's packing tool. Run from the repository root: java stubs/pack/Pack.java
// Reads stubs/pack/list.txt (art names and sizes) and the mission text it names; writes src/main/assets/pack/fmap.b and
// pack/resdata.r (container 0) in XRWFile's format (int32 big-endian; string = int32 byte count + UTF-8), the placeholder assets
// (one solid shape each, in a colour apart from its neighbours', a button's word on it), and for the stand-in server one
// resource update: stubs/server/update/update_<version+1>.r and its fmap.b.
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Pack {
	/** A container file: its bytes, each distinct content once, and the names pointing into it */
	static class Container {
		int id;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Map<ByteBuffer, int[]> shared = new HashMap<>();
		Map<String, int[]> names = new HashMap<>();

		Container(int id) {
			this.id = id;
		}

		void add(String name, byte[] content) {
			int[] at = shared.computeIfAbsent(ByteBuffer.wrap(content), k -> {
				int point = bytes.size();
				bytes.writeBytes(content);
				return new int[]{id, point, content.length};
			});
			names.put(name, at);
		}
	}

	public static void main(String[] args) throws IOException {
		int version = 1;
		Container pack = new Container(0), update = null;
		for (String line : Files.readAllLines(Path.of("stubs/pack/list.txt"))) {
			String[] art = line.split(" : ", 2);
			String[] w = art[0].trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			String word = art.length > 1 ? art[1].trim() : null, rect = null, colour = null;
			for (int i = w[0].equals("asset") || w[0].equals("update") ? 3 : 2; i < w.length; i++) {
				if (w[i].startsWith("#")) colour = w[i];
				else rect = w[i];
			}
			if (w[0].equals("version")) {
				version = Integer.parseInt(w[1]);
				update = new Container(version + 1);
			} else if (w[0].equals("mission")) pack.add("data/mission.snsd", mission(Path.of(w[1])));
			else if (w[0].equals("asset")) {
				for (String name : expand(w[1])) {
					Path file = Path.of("src/main/assets", name);
					Files.createDirectories(file.getParent());
					Files.write(file, w.length > 2 ? png(w[2], rect, colour, word) : new byte[0]);
				}
			} else if (w[0].equals("update")) {
				for (String name : expand(w[1])) update.add(name, png(w[2], rect, colour, word));
			} else {
				for (String name : expand(w[0])) pack.add(name, png(w[1], rect, colour, word));
			}
		}
		Files.createDirectories(Path.of("src/main/assets/pack"));
		Files.write(Path.of("src/main/assets/pack/resdata.r"), pack.bytes.toByteArray());
		Files.write(Path.of("src/main/assets/pack/fmap.b"), fileList(version, pack.names));
		Map<String, int[]> updated = new HashMap<>(pack.names);
		updated.putAll(update.names);
		Files.createDirectories(Path.of("stubs/server/update"));
		Files.write(Path.of("stubs/server/update/update_" + update.id + ".r"), update.bytes.toByteArray());
		Files.write(Path.of("stubs/server/update/fmap.b"), fileList(update.id, updated));
		System.out.println(pack.names.size() + " names in the pack (" + pack.shared.size() + " contents), "
				+ update.names.size() + " in update " + update.id);
	}

	/** "a{1-3,x}b" -> a1b a2b a3b axb; a range keeps the start's digit count ({01-06}); braces may repeat */
	static List<String> expand(String pattern) {
		List<String> out = new ArrayList<>();
		int open = pattern.indexOf('{');
		if (open < 0) {
			out.add(pattern);
			return out;
		}
		int close = pattern.indexOf('}', open);
		for (String option : pattern.substring(open + 1, close).split(",", -1)) {
			List<String> values = new ArrayList<>();
			if (option.matches("\\d+-\\d+")) {
				String[] ab = option.split("-");
				for (int i = Integer.parseInt(ab[0]); i <= Integer.parseInt(ab[1]); i++) values.add(String.format("%0" + ab[0].length() + "d", i));
			} else values.add(option);
			for (String value : values) out.addAll(expand(pattern.substring(0, open) + value + pattern.substring(close + 1)));
		}
		return out;
	}

	/** Shapes coloured so far: each next one is a golden angle further round the hues, so that neighbours differ */
	static int coloured;

	/** The given "#RRGGBB", else the next hue: dark for a screen-sized shape, mid for the rest, all dark enough for the
	 * game's light text (white, yellow, light blue) to read on them */
	static Color colour(int area, String given) {
		return given != null ? Color.decode(given) : Color.getHSBColor(coloured++ * 0.618034f % 1, 0.6f, area >= 100000 ? 0.3f : 0.5f);
	}

	/** A PNG of "WxH" holding one solid shape: all of it, or only the rectangle "x,y,w,h" (the rest clear; 0,0,0,0 leaves it
	 * all clear), or with ",t" a frame t wide round it; a word, if given, centred on the shape in black or white, whichever
	 * reads on it; the shape in the given "#RRGGBB" or else the next colour */
	static byte[] png(String size, String rect, String given, String word) throws IOException {
		String[] wh = size.split("x");
		BufferedImage image = new BufferedImage(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]),
				rect == null ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		String[] r = (rect == null ? "0,0," + wh[0] + "," + wh[1] : rect).split(",");
		int x = Integer.parseInt(r[0]), y = Integer.parseInt(r[1]), w = Integer.parseInt(r[2]), h = Integer.parseInt(r[3]);
		Color color = colour(w * h, given);
		g.setColor(color);
		g.fillRect(x, y, w, h);
		if (r.length > 4) {
			int t = Integer.parseInt(r[4]);
			g.setComposite(AlphaComposite.Clear);
			g.fillRect(x + t, y + t, w - 2 * t, h - 2 * t);
			g.setComposite(AlphaComposite.SrcOver);
		}
		if (word != null) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			float points = Math.min(h * 0.5f, 24);
			do g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.round(points--)));
			while (points > 6 && g.getFontMetrics().stringWidth(word) > w - 4);
			g.setColor(color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114 > 150000 ? Color.BLACK : Color.WHITE);
			g.drawString(word, x + (w - g.getFontMetrics().stringWidth(word)) / 2,
					y + (h - g.getFontMetrics().getHeight()) / 2 + g.getFontMetrics().getAscent());
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** fmap.b: "CDLIST", version, count, then per name: container id, offset, length, name */
	static byte[] fileList(int version, Map<String, int[]> names) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		string(out, "CDLIST");
		out.writeInt(version);
		out.writeInt(names.size());
		for (String name : names.keySet().stream().sorted().toList()) {
			for (int v : names.get(name)) out.writeInt(v);
			string(out, name);
		}
		return bytes.toByteArray();
	}

	static void string(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}

	/** DMission from the text source: pack name, then the maps (chapters are maps of parent 0) with their events and options */
	static byte[] mission(Path source) throws IOException {
		String name = "";
		List<String[]> maps = new ArrayList<>();
		List<List<Object[]>> events = new ArrayList<>();
		for (String line : Files.readAllLines(source)) {
			String[] w = line.trim().split("\\s+", 2);
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			List<Object[]> last = events.isEmpty() ? null : events.get(events.size() - 1);
			if (w[0].equals("pack")) name = w[1];
			else if (w[0].equals("chapter") || w[0].equals("map")) {
				String[] f = w[1].split("\\s+", w[0].equals("chapter") ? 3 : 5);
				// name, id, parent, order, who
				maps.add(w[0].equals("chapter") ? new String[]{f[2], f[0], "0", f[1], ""} : new String[]{f[4], f[0], f[1], f[2], f[3]});
				events.add(new ArrayList<>());
			} else if (w[0].equals("npc")) {
				String[] f = w[1].split("\\s+", 2);
				last.add(new Object[]{0, f[1], Integer.parseInt(f[0]), new ArrayList<String[]>()});
			} else if (w[0].equals("choice")) last.add(new Object[]{1, "", Integer.parseInt(w[1]), new ArrayList<String[]>()});
			else if (w[0].equals("-")) {
				@SuppressWarnings("unchecked")
				List<String[]> options = (List<String[]>) last.get(last.size() - 1)[3];
				options.add(w[1].split("\\s+", 3));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		string(out, name);
		out.writeInt(maps.size());
		for (int i = 0; i < maps.size(); i++) {
			String[] m = maps.get(i);
			string(out, m[0]);
			for (int j = 1; j <= 3; j++) out.writeInt(Integer.parseInt(m[j]));
			string(out, m[4]);
			out.writeInt(events.get(i).size());
			for (Object[] e : events.get(i)) {
				out.writeInt((Integer) e[0]);
				string(out, (String) e[1]);
				out.writeInt((Integer) e[2]);
				@SuppressWarnings("unchecked")
				List<String[]> options = (List<String[]>) e[3];
				out.writeInt(options.size());
				for (String[] o : options) {
					string(out, o[2]);
					out.writeInt(Integer.parseInt(o[0]));
					out.writeInt(Integer.parseInt(o[1]));
				}
			}
		}
		return bytes.toByteArray();
	}
}
