/*
 * Builds an adapter for a type from a constructor, taken from f, and an ordered map from JSON
 * names to bound fields r. It fills that map by walking the type and then each generic superclass
 * up to Object. Only fields that c does not exclude for at least one direction are bound, under
 * the names set by the c_2 annotation or by the naming policy j. If two fields claim the same
 * name, the build fails. r calls access$1400 to get each field's adapter.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.a.a_2;
import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.annotations.c_2;
import com.google.gson.jpush.internal.ae;
import com.google.gson.jpush.internal.af;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.j;
import com.google.gson.jpush.k;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q
  implements am
{
  /**
   * Text placed between the requested type and the clashing field name in the duplicate-name
   * error, decoded by the static block.
   */
  private static final String z;
  /**
   * Read by access$1400 for annotation-chosen adapters and by the public a to get the constructor
   * ae.
   */
  final f a;
  private final j b;
  private final com.google.gson.jpush.internal.s c;

  public q(f constructorFactory, j naming, com.google.gson.jpush.internal.s excluder)
  {
    this.a = constructorFactory;
    this.b = naming;
    this.c = excluder;
  }

  // Uses the adapter named by the field's annotation if one is given, else the one registered for the type
  static al access$1400(q factory, k gson, Field field, a_2 typeToken)
  {
    com.google.gson.jpush.annotations.b_2 annotation = field.getAnnotation(com.google.gson.jpush.annotations.b_2.class);
    al adapter;
    if (annotation != null)
    {
      adapter = g.a(factory.a, gson, typeToken, annotation);
      if (adapter != null)
        return adapter;
    }
    adapter = gson.a(typeToken);
    return adapter;
  }

  /**
   * With a c_2 annotation, its a() comes first, then each b() in order; for example, a() "id" with
   * b() {"uid","key"} gives [id, uid, key]. Without it, the list holds the single name from
   * naming.a(field).
   */
  private List<String> a(Field field)
  {
    j naming = this.b;
    c_2 annotation = (c_2)field.getAnnotation(c_2.class);
    String[] alternates;
    int index;
    int count;
    
    LinkedList<String> names;
    if (annotation == null)
    {
      names = new LinkedList<String>();
      names.add(naming.a(field));
    }
    else
    {
      String primary = annotation.a();
      alternates = annotation.b();
      names = new LinkedList<String>();
      names.add(primary);
      count = alternates.length;
      index = 0;

      while (index < count)
      {
        names.add(alternates[index]);
        index++;
      }
    }

    return names;
  }

  /**
   * An interface gives an empty map. Subclass fields are inserted first, and LinkedHashMap keeps
   * that order for the adapter.
   */
  private Map<String, t> a(k gson, a_2<?> typeToken, Class<?> rawType)
  {
    Map<String, t> result = new LinkedHashMap<String, t>();

    if (!rawType.isInterface())
    {
      // Captured before the climb so the error names the type first requested, not the superclass
      // being scanned when the clash is found.
      Type declaredType = typeToken.b();

      for (; rawType != Object.class; rawType = typeToken.a())
      {
        for (Field field : rawType.getDeclaredFields())
        {
          boolean serialize = a(field, true);
          boolean deserialize = a(field, false);

          // A field excluded for both directions is skipped entirely and is never made accessible.
          if (serialize || deserialize)
          {
            field.setAccessible(true);
            // Computed from the current type, the declaring class and the field's generic type, so
            // that superclass fields are seen through the current typeToken.
            Type fieldType = com.google.gson.jpush.internal.b_2.a(typeToken.b(), rawType, field.getGenericType());
            List<String> names = a(field);
            t previous = null;

            int index = 0;

            while (index < names.size())
            {
              String name = names.get(index);
              // only the primary name is used when writing
              if (index != 0)
                serialize = false;

              a_2<?> fieldTypeToken = a_2.a(fieldType);
              boolean primitive = af.a((Type) fieldTypeToken.a());
              // put returns any entry already under this name; previous keeps the first such
              // clash, whether it comes from another field or from this field repeating a name.
              t replaced = result.put(name, new r(this, name, serialize, deserialize, gson, field, fieldTypeToken, primitive));

              if (previous == null)
                previous = replaced;

              index++;
            }

            // The error is raised only after all of this field's names are inserted, and it names
            // the field that held the name first.
            if (previous != null)
              throw new IllegalArgumentException(declaredType + z + previous.g);
          }
        }

        // Moves to the superclass; the loop header then takes its raw class from this new token.
        typeToken = a_2.a(com.google.gson.jpush.internal.b_2.a(typeToken.b(), rawType, rawType.getGenericSuperclass()));
      }
    }

    return result;
  }

  /**
   * A field is kept for a direction only when c excludes neither its declared class nor the field
   * itself for that direction.
   */
  private boolean a(Field field, boolean serialize)
  {
    com.google.gson.jpush.internal.s excluder = this.c;
    Class<?> fieldClass = field.getType();

    return ((excluder.a(fieldClass, serialize)) || (excluder.a(field, serialize))) ? false : true;
  }

  /**
   * Primitive raw types such as int are not assignable to Object, so they get null and are left to
   * other factories.
   */
  @Override
  public final <T> al<T> a(k gson, a_2<T> typeToken)
  {
    Class<? super T> rawType = typeToken.a();
    s<T> adapter;
    if (!Object.class.isAssignableFrom(rawType))
    {
      adapter = null;
    }
    else
    {
      ae constructor = this.a.a(typeToken);
      adapter = new s<>(constructor, a(gson, typeToken, rawType), (byte) 0);
    }

    return adapter;
  }

  /**
   * XORs each character with a key picked by its index mod 5, then interns the result into z.
   */
  static 
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int pos = 0;

    if (length <= 1 || length > pos)
    {
      do
      {
        int keyIndex = pos;
        char[] buffer = chars;

        while (true)
        {
          char c = buffer[pos];
          int key;
          switch (keyIndex % 5)
          {
            case 0:
              key = 56;
              break;
            case 1:
              key = 125;
              break;
            case 2:
              key = 111;
              break;
            case 3:
              key = 51;
              break;
            default:
              key = 25;
              break;
          }
          buffer[pos] = (char) (key ^ c);
          pos = keyIndex + 1;
          if (length != 0)
            break;
          buffer = chars;
          keyIndex = pos;
          pos = length;
        }
      } while (length > pos);
    }

    z = new String(chars).intern();
  }

}
