#!/usr/bin/env python3
"""Writes the bundled sample dictionary: src/main/assets/db/data.db (SQLite, FTS4 word tables) and
src/main/assets/db/defs/definitions_0.dat (the articles, read by offset and length).
A few dozen words with short articles; run it again after changing WORDS."""
import os, sqlite3, string
from urllib.parse import quote

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets", "db")

# word, part of speech, definition (may name other words as [[word]]), synonyms (for the thesaurus)
WORDS = [
    ("apple", "noun", "the round fruit of a tree of the rose family, with red, yellow or green skin", ["pome"]),
    ("arbor", "noun", "a shelter of vines or branches, or of a frame covered with climbing plants", ["bower", "pergola"]),
    ("brave", "adjective", "ready to face danger or pain; showing courage", ["bold", "courageous", "fearless"]),
    ("bright", "adjective", "giving off or filled with much light; also quick to learn, see [[clever]]", ["brilliant", "shining", "radiant"]),
    ("cat", "noun", "a small furry animal with a long tail and sharp claws, often kept as a pet; compare [[dog]]", ["feline", "kitty"]),
    ("clever", "adjective", "quick to understand, learn and think of ideas", ["smart", "bright", "intelligent"]),
    ("dictionary", "noun", "a reference book that lists the [[word]]s of a language in alphabetical order with their meanings", ["lexicon", "wordbook"]),
    ("dog", "noun", "a domestic animal related to the wolf, kept as a pet or for work; compare [[cat]]", ["hound", "canine"]),
    ("eager", "adjective", "wanting very much to do or have something", ["keen", "avid"]),
    ("echo", "noun", "a sound heard again when it is reflected off a surface", ["reverberation"]),
    ("fable", "noun", "a short story, often with animals, that teaches a lesson", ["parable", "tale"]),
    ("garden", "noun", "a piece of ground where flowers, fruit or vegetables are grown; see also [[arbor]]", ["yard", "plot"]),
    ("happy", "adjective", "feeling or showing pleasure and contentment", ["glad", "cheerful", "joyful"]),
    ("hippo", "noun", "short for hippopotamus, a large African animal that lives near rivers", []),
    ("island", "noun", "a piece of land completely surrounded by water", ["isle"]),
    ("journey", "noun", "an act of travelling from one place to another", ["trip", "voyage"]),
    ("kindle", "verb", "to start a fire burning; to arouse a feeling", ["ignite", "light"]),
    ("lexicon", "noun", "the vocabulary of a language or subject; a [[dictionary]]", ["vocabulary"]),
    ("meadow", "noun", "a field of grass and wild flowers", ["field", "pasture"]),
    ("noble", "adjective", "having fine personal qualities that people admire", ["honorable", "worthy"]),
    ("ocean", "noun", "the very large area of salt water that covers most of the earth", ["sea"]),
    ("puzzle", "noun", "a game or problem that tests skill or thought", ["riddle", "enigma"]),
    ("quiet", "adjective", "making little or no noise", ["silent", "hushed", "calm"]),
    ("river", "noun", "a natural flow of water that runs to the sea or a lake; see [[ocean]]", ["stream"]),
    ("serene", "adjective", "calm and peaceful", ["tranquil", "quiet"]),
    ("table", "noun", "a piece of furniture with a flat top supported by legs", ["desk", "board"]),
    ("umbrella", "noun", "a folding device used for protection from rain", ["parasol"]),
    ("vivid", "adjective", "very bright in color; producing strong clear images in the mind", ["bright", "intense"]),
    ("well-being", "noun", "the state of being happy, healthy and comfortable; see [[happy]]", ["welfare", "health"]),
    ("wander", "verb", "to walk slowly without a particular direction; see [[journey]]", ["roam", "ramble"]),
    ("word", "noun", "a sound or group of letters that has a meaning; words are listed in a [[dictionary]]", ["term"]),
    ("xylophone", "noun", "a musical instrument of wooden bars struck with small hammers", []),
    ("yearn", "verb", "to want something very much", ["long", "crave"]),
    ("zeal", "noun", "great energy or enthusiasm for a cause; compare [[eager]]", ["passion", "fervor"]),
    ("zebra", "noun", "an African animal like a horse with black and white stripes", []),
    ("3-D", "adjective", "three-dimensional: having or seeming to have depth", []),
]

# The media stand-in (stubs/servers/standin/MediaServer) serves the pictures of the word art links.
MEDIA = "http://127.0.0.1:8768/"

# word -> (picture, caption): the article gets an art link and a gallery link showing the picture
ART = {"cat": ("art/cat.png", "A cat")}


def art_links(word):
    image, caption = MEDIA + ART[word][0], ART[word][1]
    art = quote('<img src="%s" alt="" /><p>%s</p>' % (image, caption), safe="")
    return (' <a class="art" href="x-mw://art?html=%s">Art</a>'
            ' <a class="gallery" href="x-mw://gallery?image=%s&caption=%s">Gallery</a>') % (
        art, quote(image, safe=""), quote(caption, safe=""))


def article(word_id, word, pos, text, synonyms):
    def link(match_word):
        return '<a href="x-mw://lookup/%s">%s</a>' % (match_word, match_word)
    body = text
    while "[[" in body:
        start = body.index("[[")
        end = body.index("]]", start)
        body = body[:start] + link(body[start + 2:end]) + body[end + 2:]
    html = ('<div class="entry" id="%d"><h1 class="hw">%s</h1> '
            '<a class="play" href="x-mw://play/au0/%s">&#128264;</a> '
            '<span class="fl">%s</span><div class="def">%s</div>') % (word_id, word, word.replace(" ", "_"), pos, body)
    if synonyms:
        html += '<div class="syn"><b>Synonyms:</b> %s</div>' % ", ".join(synonyms)
    if word in ART:
        html += art_links(word)
    return html + "</div>\n"


def table_suffix(word):
    first = word[0].lower()
    return first if first in string.ascii_lowercase else "spec_char"


def main():
    os.makedirs(os.path.join(ROOT, "defs"), exist_ok=True)
    db_path = os.path.join(ROOT, "data.db")
    if os.path.exists(db_path):
        os.remove(db_path)
    db = sqlite3.connect(db_path)
    db.execute("PRAGMA page_size = 1024")
    db.execute("CREATE TABLE all_words (_id INTEGER PRIMARY KEY, word_value TEXT)")
    db.execute("CREATE TABLE definitions (id INTEGER PRIMARY KEY, offset INTEGER, len INTEGER, thesaurus INTEGER, dictionary INTEGER)")
    db.execute("CREATE TABLE downloadable (id INTEGER PRIMARY KEY, dictionary INTEGER, kids INTEGER, medical INTEGER, legal INTEGER, offset INTEGER, len INTEGER)")
    for prefix in ("words_", "thesaurus_"):
        for suffix in list(string.ascii_lowercase) + ["spec_char"]:
            db.execute("CREATE VIRTUAL TABLE %s%s USING fts4(content_id, value, search_value, headword)" % (prefix, suffix))
    blob = b""
    for index, (word, pos, text, synonyms) in enumerate(sorted(WORDS, key=lambda w: w[0].lower())):
        word_id = index + 1
        data = article(word_id, word, pos, text, synonyms).encode("utf-8")
        db.execute("INSERT INTO all_words VALUES (?, ?)", (word_id, word))
        db.execute("INSERT INTO definitions VALUES (?, ?, ?, ?, 1)", (word_id, len(blob), len(data), 1 if synonyms else 0))
        search_value = word.lower().replace(" ", "").replace("-", "")
        row = (word_id, word, search_value, 0)
        db.execute("INSERT INTO words_%s VALUES (?, ?, ?, ?)" % table_suffix(word), row)
        if synonyms:
            db.execute("INSERT INTO thesaurus_%s VALUES (?, ?, ?, ?)" % table_suffix(word), row)
        blob += data
    db.commit()
    db.execute("VACUUM")
    db.close()
    with open(os.path.join(ROOT, "defs", "definitions_0.dat"), "wb") as out:
        out.write(blob)


if __name__ == "__main__":
    main()
