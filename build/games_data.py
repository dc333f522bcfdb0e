#!/usr/bin/env python3
"""Writes the games data from build/games/questions.json (the readable source):
src/main/assets/questions.zip holding questions.json (not encrypted, so GamesDataManager sets no
password), and one placeholder picture per Name That Thing prompt, a single solid shape drawn here:
src/main/assets/namethatthing/<prompt>.png and namethatthing-thumbs/<prompt>-thumb.png.
It first checks that every stage of every track can draw its questions; run it again after
editing questions.json."""
import json, math, os, struct, sys, zipfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
SOURCE = os.path.join(HERE, "games", "questions.json")
ASSETS = os.path.join(HERE, "..", "src", "main", "assets")

# GameType key -> id, and per stage (game_level 1, 2, ...) how many questions each level (1-4)
# gives, as GamesDataManager.getAvailableGames builds the tracks.
GAME_IDS = {"vocab": 1, "tf": 3, "ntt": 6}
STAGES = {
    "vocab": [[6, 3, 1, 0], [3, 5, 1, 1], [2, 2, 5, 1], [0, 1, 3, 6]],
    "tf": [[6, 3, 1, 0], [0, 1, 3, 6]],
    "ntt": [[6, 3, 1, 0], [0, 1, 3, 6]],
}
IMAGE_SIZE, THUMB_SIZE, SAMPLES = 128, 48, 3
BACKGROUND = (255, 255, 255)


def polygon(points):
    """Even-odd point-in-polygon test over (x, y) points, y up, in [-1, 1]."""
    def inside(x, y):
        result = False
        for (x1, y1), (x2, y2) in zip(points, points[1:] + points[:1]):
            if (y1 > y) != (y2 > y) and x < x1 + (y - y1) * (x2 - x1) / (y2 - y1):
                result = not result
        return result
    return inside


def regular(n, r=0.85, turn=0.0):
    return polygon([(r * math.sin(turn + 2 * math.pi * i / n), r * math.cos(turn + 2 * math.pi * i / n)) for i in range(n)])


def disk(cx, cy, r):
    return lambda x, y: (x - cx) ** 2 + (y - cy) ** 2 <= r * r


def lobes(n, d, r):
    parts = [disk(d * math.sin(2 * math.pi * i / n), d * math.cos(2 * math.pi * i / n), r) for i in range(n)]
    return lambda x, y: any(p(x, y) for p in parts) or x * x + y * y <= d * d


def star(n=5, outer=0.9, inner=0.38):
    pts = []
    for i in range(2 * n):
        r = outer if i % 2 == 0 else inner
        pts.append((r * math.sin(math.pi * i / n), r * math.cos(math.pi * i / n)))
    return polygon(pts)


# prompt -> (inside test, colour)
SHAPES = {
    "circle": (disk(0, 0, 0.8), (214, 69, 65)),
    "square": (lambda x, y: abs(x) <= 0.68 and abs(y) <= 0.68, (52, 120, 198)),
    "triangle": (polygon([(0, 0.82), (0.86, -0.68), (-0.86, -0.68)]), (46, 160, 90)),
    "star": (star(), (240, 180, 20)),
    "heart": (lambda x, y: ((x / 0.85) ** 2 + ((y + 0.1) / 0.85) ** 2 - 1) ** 3 - (x / 0.85) ** 2 * ((y + 0.1) / 0.85) ** 3 <= 0, (220, 40, 90)),
    "rectangle": (lambda x, y: abs(x) <= 0.88 and abs(y) <= 0.5, (120, 90, 190)),
    "cross": (lambda x, y: (abs(x) <= 0.26 and abs(y) <= 0.82) or (abs(y) <= 0.26 and abs(x) <= 0.82), (200, 30, 30)),
    "pentagon": (regular(5), (30, 150, 160)),
    "hexagon": (regular(6, 0.85, math.pi / 6), (230, 120, 30)),
    "crescent": (lambda x, y: disk(0, 0, 0.8)(x, y) and not disk(0.38, 0.1, 0.7)(x, y), (200, 170, 40)),
    "diamond": (lambda x, y: abs(x) / 0.62 + abs(y) / 0.88 <= 1, (40, 170, 200)),
    "octagon": (regular(8, 0.85, math.pi / 8), (190, 40, 40)),
    "arrow": (polygon([(-0.85, 0.2), (0.15, 0.2), (0.15, 0.55), (0.85, 0), (0.15, -0.55), (0.15, -0.2), (-0.85, -0.2)]), (60, 60, 160)),
    "trapezoid": (polygon([(-0.45, 0.5), (0.45, 0.5), (0.88, -0.5), (-0.88, -0.5)]), (150, 100, 40)),
    "parallelogram": (polygon([(-0.5, 0.5), (0.9, 0.5), (0.5, -0.5), (-0.9, -0.5)]), (90, 150, 50)),
    "semicircle": (lambda x, y: y >= -0.35 and x * x + (y + 0.35) ** 2 <= 0.85 ** 2, (180, 60, 150)),
    "kite": (polygon([(0, 0.88), (0.55, 0.3), (0, -0.88), (-0.55, 0.3)]), (230, 90, 60)),
    "heptagon": (regular(7), (70, 130, 180)),
    "nonagon": (regular(9), (160, 80, 160)),
    "decagon": (regular(10, 0.85, math.pi / 10), (100, 160, 120)),
    "trefoil": (lobes(3, 0.36, 0.42), (40, 140, 60)),
    "quatrefoil": (lobes(4, 0.38, 0.38), (120, 60, 140)),
    "annulus": (lambda x, y: 0.45 ** 2 <= x * x + y * y <= 0.82 ** 2, (60, 110, 200)),
    "chevron": (polygon([(-0.8, 0.45), (0, -0.25), (0.8, 0.45), (0.8, -0.05), (0, -0.75), (-0.8, -0.05)]), (210, 110, 20)),
}


def fail(message):
    sys.exit("games_data.py: " + message)


def check(data):
    if not isinstance(data.get("version"), str) or not isinstance(data.get("items"), list):
        fail("questions.json needs a version string and an items array")
    ids = set()
    counts = {}
    for q in data["items"]:
        where = "question %s" % q.get("id")
        if not isinstance(q.get("id"), int) or q["id"] in ids:
            fail(where + ": id must be a unique integer")
        ids.add(q["id"])
        if q.get("type") not in GAME_IDS or q.get("game_id") != GAME_IDS[q["type"]]:
            fail(where + ": type must be one of %s with its game_id" % GAME_IDS)
        if q.get("level") not in (1, 2, 3, 4) or not isinstance(q.get("game_level"), int):
            fail(where + ": level 1-4 and game_level (the stage) are required")
        if not q.get("prompt") or not q.get("correct"):
            fail(where + ": prompt and correct are required")
        # QuestionAdapterFactory reads the four answer fields without checking they exist.
        choices = [q.get(k) for k in ("correct", "wrong1", "wrong2", "wrong3")]
        if any(not isinstance(c, str) for c in choices):
            fail(where + ": correct, wrong1, wrong2 and wrong3 must all be strings (empty for none)")
        given = [c for c in choices if c]
        if len(set(given)) != len(given) or len(given) < 2:
            fail(where + ": needs at least two distinct answers")
        if q["type"] == "tf" and sorted(given) != ["False", "True"]:
            fail(where + ": a true-or-false answer is True or False")
        if q["type"] == "ntt" and q["prompt"] not in SHAPES:
            fail(where + ": no picture is drawn for %r (add it to SHAPES)" % q["prompt"])
        key = (q["type"], q["game_level"], q["level"])
        counts[key] = counts.get(key, 0) + 1
    for game, stages in STAGES.items():
        for stage, mix in enumerate(stages, 1):
            for level, needed in enumerate(mix, 1):
                have = counts.get((game, stage, level), 0)
                if have < needed:
                    fail("%s stage %d draws %d questions of level %d but there are %d" % (game, stage, needed, level, have))


def png(width, height, rows):
    raw = b"".join(b"\x00" + bytes(row) for row in rows)
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def draw(shape, size):
    inside, colour = SHAPES[shape]
    rows = []
    for py in range(size):
        row = []
        for px in range(size):
            hits = 0
            for sy in range(SAMPLES):
                for sx in range(SAMPLES):
                    x = ((px + (sx + 0.5) / SAMPLES) / size) * 2 - 1
                    y = 1 - ((py + (sy + 0.5) / SAMPLES) / size) * 2
                    hits += inside(x, y)
            a = hits / (SAMPLES * SAMPLES)
            row.extend(round(c * a + b * (1 - a)) for c, b in zip(colour, BACKGROUND))
        rows.append(row)
    return png(size, size, rows)


def write_images(prompts):
    for folder, size, suffix in (("namethatthing", IMAGE_SIZE, ""), ("namethatthing-thumbs", THUMB_SIZE, "-thumb")):
        path = os.path.join(ASSETS, folder)
        os.makedirs(path, exist_ok=True)
        wanted = {p + suffix + ".png" for p in prompts}
        for name in os.listdir(path):
            if name.endswith(".png") and name not in wanted:
                os.remove(os.path.join(path, name))
        for prompt in prompts:
            with open(os.path.join(path, prompt + suffix + ".png"), "wb") as out:
                out.write(draw(prompt, size))


def main():
    with open(SOURCE, encoding="utf-8") as f:
        data = json.load(f)
    check(data)
    # A fixed time stamp keeps the zip the same from run to run.
    entry = zipfile.ZipInfo("questions.json", date_time=(2026, 1, 1, 0, 0, 0))
    entry.compress_type = zipfile.ZIP_DEFLATED
    with zipfile.ZipFile(os.path.join(ASSETS, "questions.zip"), "w") as z:
        z.writestr(entry, json.dumps(data, ensure_ascii=False, separators=(",", ":")).encode("utf-8"))
    prompts = sorted({q["prompt"] for q in data["items"] if q["type"] == "ntt"})
    write_images(prompts)
    print("questions.zip: %d questions; %d Name That Thing pictures" % (len(data["items"]), len(prompts)))


if __name__ == "__main__":
    main()
