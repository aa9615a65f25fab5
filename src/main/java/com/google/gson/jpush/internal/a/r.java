package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.b.d_2;
import com.google.gson.jpush.k;

import java.io.IOException;
import java.lang.reflect.Field;

final class r extends t
{
  final q f;
  final k b;
  final Field c;
  final com.google.gson.jpush.a.a_2 d;
  final boolean e;
  final al<?> a;

  r(q factory, String name, boolean serialized, boolean deserialized, k gson, Field field, com.google.gson.jpush.a.a_2 typeToken, boolean primitive)
  {
    super(name, serialized, deserialized);
    this.f = factory;
    this.b = gson;
    this.c = field;
    this.d = typeToken;
    this.e = primitive;
    this.a = q.access$1400(this.f, this.b, this.c, this.d);
  }

  @Override
  final void a(com.google.gson.jpush.b.a_2 reader, Object object)
    throws IllegalAccessException
  {
    Object obj = this.a.a(reader);

    // a missing value is not written into a primitive field
    if ((obj != null) || (!this.e))
      this.c.set(object, obj);
  }

  @Override
  final void a(d_2 writer, Object object)
    throws IOException, IllegalAccessException
  {
    Object obj = this.c.get(object);

    new y(this.b, this.a, this.d.b()).a(writer, obj);
  }

  @Override
  public final boolean a(Object object) throws IllegalAccessException
  {
    return h && this.c.get(object) != object;
  }
}
