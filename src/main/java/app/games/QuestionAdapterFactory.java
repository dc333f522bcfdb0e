/*
 * Plugs into Gson so Question objects are read in two passes: the normal reflective adapter fills
 * the fields, then the raw JSON's correct and wrong1 to wrong3 strings are gathered into a choices
 * list. create hands back the wrapping adapter only for Question and its subtypes and the plain
 * delegate for everything else. Writing is passed straight to the delegate.
 */
package app.games;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import game.Question;

/**
 * Adapter for {@link game.Question}.
 */
public class QuestionAdapterFactory implements TypeAdapterFactory {

  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // getDelegateAdapter skips this factory, so the wrapper never calls itself back.
    final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
    final Class<? super T> rc = type.getRawType();

    final TypeAdapter<JsonObject> objectAdapter = gson.getAdapter(JsonObject.class);
    final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

    if (Question.class.isAssignableFrom(rc)) {
      return new QuestionTypeAdapter<>(delegate, objectAdapter, elementAdapter);
    }

    return delegate;
  }

  public static class QuestionTypeAdapter<T> extends TypeAdapter<T> {

    public final TypeAdapter<T> delegate;
    public final TypeAdapter<JsonObject> objectAdapter;
    public final TypeAdapter<JsonElement> elementAdapter;

    public QuestionTypeAdapter(TypeAdapter<T> delegate, TypeAdapter<JsonObject> objectAdapter,
        TypeAdapter<JsonElement> elementAdapter) {
      this.delegate = delegate;
      this.objectAdapter = objectAdapter;
      this.elementAdapter = elementAdapter;
    }

    public final String readOptionalString(JsonObject obj, String name) {
      final JsonElement e = obj.get(name);
      // Only a JSON string gives a value; numbers, booleans, objects and arrays give null.
      if (e.isJsonPrimitive()) {
        final JsonPrimitive primitive = e.getAsJsonPrimitive();
        if (primitive.isString()) {
          return primitive.getAsString();
        }
      }
      return null;
    }

    @Override
    public T read(JsonReader in) throws IOException {
      final JsonObject obj = elementAdapter.read(in).getAsJsonObject();

      // The JSON tree is turned back into a string and parsed by the delegate, so the tree stays
      // available for the extra keys read below.
      final T content = delegate.fromJson(objectAdapter.toJson(obj));

      if (content instanceof Question) {
        final Question q = (Question) content;
        final List<String> choices = new ArrayList<>(4);
        q.setChoices(choices);

        // A non-empty correct value becomes choice 0 with correctIndex 0; for example correct "a",
        // wrong1 "b", wrong2 "" and wrong3 "c" give [a, b, c] with index 0.
        final String correct = readOptionalString(obj, "correct");
        if (!TextUtils.isEmpty(correct)) {
          choices.add(correct);
          q.setCorrectIndex(0);
        }

        for (int i  = 1; i <= 3; i++) {
          final String choice = readOptionalString(obj, "wrong" + i);
          if (!TextUtils.isEmpty(choice)) {
            choices.add(choice);
          }
        }
      }

      return content;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
      // Output uses the delegate's field layout, not the correct and wrongN keys read above.
      delegate.write(out, value);
    }

  }

}
