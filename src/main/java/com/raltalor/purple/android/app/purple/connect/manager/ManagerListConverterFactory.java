/*
 * Turns XML list answers into Java lists for Retrofit. responseBodyConverter accepts only List<X>
 * with X a plain class and returns null otherwise, so Retrofit moves on to the next factory. The
 * converter it returns reads each child of the root element with the shared serializer.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the list answers of the manager backend (List&lt;Account&gt;, List&lt;IssueVersion&gt;,
 * ...): one root element whose children are read, in order, as the list's element class with the
 * given Simple XML serializer. Retrofit's Simple XML converter only reads plain classes.
 */
public final class ManagerListConverterFactory extends Converter.Factory {

    private final Serializer serializer;

    private ManagerListConverterFactory(final Serializer serializer) {
        this.serializer = serializer;
    }

    public static ManagerListConverterFactory create(final Serializer serializer) {
        return new ManagerListConverterFactory(serializer);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != List.class) {
            return null;
        }
        final Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        // A wildcard or nested generic element such as List<List<Account>> is not a Class and is
        // left to other factories.
        if (!(elementType instanceof Class)) {
            return null;
        }
        final Class<?> elementClass = (Class<?>) elementType;
        return body -> {
            try {
                final InputNode root = NodeBuilder.read(body.charStream());
                final List<Object> items = new ArrayList<>();
                InputNode child;
                // Children come in document order; a root with no children gives an empty list.
                while ((child = root.getNext()) != null) {
                    // Strict mode is off, so elements and attributes the class does not map are
                    // skipped instead of failing the read.
                    items.add(serializer.read(elementClass, child, false));
                }
                return items;
            } catch (IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("Could not read the list of " + elementClass.getSimpleName(), e);
            } finally {
                // The body is closed whether reading succeeded or threw.
                body.close();
            }
        };
    }
}
