// Events and ticket orders: events, coupons and fees, orders holding seats until paid (a checked
// payment signature) or released, and the maps endpoints.
'use strict';
const crypto = require('crypto');

module.exports = (api) => {
  const { state, route, send, refuse, absolute, log } = api;
  state.orders = [];
  // The payment gateway's secret: a paid checkout signs "<order_id>|<payment_id>|<amount_paise>"
  // with it (HMAC-SHA256). It is written to the log, where only the tests' paid checkout reads it.
  const secret = crypto.randomBytes(16).toString('hex');
  log(`payment secret: ${secret}`);
  const round2 = (x) => Math.round(x * 100) / 100;
  const findEvent = (id) => state.events.find((e) => String(e.id) === String(id));

  /** The fee on [amount] (what is left after any discount). */
  const feeFor = (target, amount) => (!target || amount <= 0 ? 0
    : target.fee_type === 'percent' ? round2((amount * target.fee_value) / 100) : target.fee_type === 'flat' ? target.fee_value : 0);

  /** The coupon [code] for this event or venue with its discount on [amount], or an error text. */
  function coupon(code, eventId, venueId, amount) {
    const c = state.coupons.find((x) => x.code === String(code || '').trim().toUpperCase());
    if (!c) return { error: `There is no coupon "${String(code || '').trim()}".` };
    const fits = (c.event_id == null && c.venue_id == null) || (eventId != null && String(c.event_id) === String(eventId))
      || (venueId != null && String(c.venue_id) === String(venueId));
    if (!fits) return { error: `${c.code} can't be used here.` };
    return { code: c.code, discount: c.percent ? round2((amount * c.percent) / 100) : Math.min(c.flat, amount) };
  }

  route('GET', '/api/events', (req, res) => {
    send(res, 200, state.events.map((e) => {
      const low = Math.min(...e.ticket_types.map((t) => t.price));
      return { ...e, id: String(e.id), image_url: absolute(req, e.image_url), price: low ? `₹${low} onwards` : 'Free' };
    }));
  });

  route('GET', '/api/events/:id', (req, res, p) => {
    const e = findEvent(p.id);
    if (!e) return refuse(res, 404, 'This event no longer exists.');
    send(res, 200, {
      ...e,
      organiser_logo: absolute(req, e.organiser_logo),
      venue_photos: (e.venue_photos || []).map((ph) => ({ ...ph, url: absolute(req, ph.url) })),
      sold_out: e.ticket_types.every((t) => t.remaining === 0),
    });
  });

  route('POST', '/api/coupons/validate', (req, res, _, body) => {
    if (!api.requireUser(req, res)) return;
    const amount = Number(body.booked_amount) || 0;
    const c = coupon(body.code, body.event_id, body.venue_id, amount);
    if (c.error) return refuse(res, 400, c.error);
    const target = body.event_id != null ? findEvent(body.event_id) : (state.venues || []).find((v) => String(v.id) === String(body.venue_id));
    send(res, 200, { valid: true, code: c.code, discount: c.discount, fee: feeFor(target, amount - c.discount), message: `${c.code} applied.` });
  });

  function confirmed(res, o) {
    o.status = 'confirmed';
    o.ticket_code = `PX-${crypto.randomBytes(3).toString('hex').toUpperCase()}`;
    log(`order ${o.order_id} confirmed: ${o.ticket_code}`);
    send(res, 200, { booking_id: o.booking_id, quantity: o.quantity, total_amount: o.total.toFixed(2), status: o.status, message: `${o.quantity} × ${o.title}`, ticket_code: o.ticket_code });
  }

  route('POST', '/api/orders', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const e = findEvent(body.event_id);
    if (!e) return refuse(res, 404, 'This event no longer exists.');
    const contact = body.contact || {};
    if (!['name', 'email', 'phone'].every((k) => String(contact[k] || '').trim())) return refuse(res, 400, 'Enter your name, email and phone.');
    const lines = (body.lines || []).map((l) => ({ t: e.ticket_types.find((x) => l.ticket_type_id == null || x.id === l.ticket_type_id), quantity: Number(l.quantity) || 0 }));
    if (!lines.length || lines.some((l) => !l.t || l.quantity <= 0)) return refuse(res, 400, 'Pick a ticket type and quantity.');
    const short = lines.find((l) => l.t.on_sale === false || l.t.remaining < l.quantity);
    if (short) return refuse(res, 409, short.t.remaining === 0 ? `${short.t.name} is sold out.` : `Only ${short.t.remaining} ${short.t.name} left.`);
    const subtotal = round2(lines.reduce((s, l) => s + l.t.price * l.quantity, 0));
    const c = body.coupon_code ? coupon(body.coupon_code, e.id, null, subtotal) : { code: null, discount: 0 };
    if (c.error) return refuse(res, 400, c.error);
    const total = round2(subtotal - c.discount + feeFor(e, subtotal - c.discount));
    for (const l of lines) l.t.remaining -= l.quantity; // held until paid or released
    const o = {
      order_id: api.newId('order_'), booking_id: Number(api.newId('')), player_id: me.player_id, event_id: e.id, title: e.title,
      lines: lines.map((l) => ({ ticket_type_id: l.t.id, quantity: l.quantity })), quantity: lines.reduce((s, l) => s + l.quantity, 0),
      coupon_code: c.code, total, amount_paise: Math.round(total * 100), contact, status: 'held', ticket_code: null,
    };
    state.orders.push(o);
    if (total === 0) return confirmed(res, o);
    send(res, 200, { payment_required: true, razorpay_key: 'rzp_stub_key', order_id: o.order_id, amount_paise: o.amount_paise, currency: 'INR', booking_id: o.booking_id });
  });

  /** The signed-in player's held order [id], or null after answering. */
  function heldOrder(req, res, id) {
    const me = api.requireUser(req, res);
    const o = me && state.orders.find((x) => x.order_id === id && x.player_id === me.player_id && x.status === 'held');
    if (me && !o) refuse(res, 409, 'This order is not waiting for payment.');
    return o;
  }

  route('GET', '/api/orders', (req, res) => {
    const me = api.requireUser(req, res);
    if (me) send(res, 200, state.orders.filter((o) => o.player_id === me.player_id));
  });

  route('POST', '/api/orders/:id/confirm', (req, res, p, body) => {
    const o = heldOrder(req, res, p.id);
    if (!o) return;
    const expected = crypto.createHmac('sha256', secret).update(`${o.order_id}|${body.payment_id}|${o.amount_paise}`).digest('hex');
    if (!body.payment_id || body.signature !== expected) return refuse(res, 400, 'Payment could not be verified.');
    o.payment_id = body.payment_id;
    confirmed(res, o);
  });

  route('POST', '/api/orders/:id/release', (req, res, p) => {
    const o = heldOrder(req, res, p.id);
    if (!o) return;
    for (const l of o.lines) findEvent(o.event_id).ticket_types.find((t) => t.id === l.ticket_type_id).remaining += l.quantity;
    o.status = 'released';
    log(`order ${o.order_id} released`);
    send(res, 200, { released: true });
  });

  // Maps (both need a key): geocoding of the seed's places, and a plain static map picture.
  route('GET', '/api/maps/geocode', (req, res, _, __, q) => {
    if (!q.get('key')) return refuse(res, 403, 'A maps key is required.');
    const place = state.places.find((x) => x.name.toLowerCase() === String(q.get('q') || '').split(',')[0].trim().toLowerCase());
    if (!place) return refuse(res, 404, 'No such place.');
    send(res, 200, { lat: place.lat, lng: place.lng });
  });

  route('GET', '/api/maps/static', (req, res, _, __, q) => {
    if (!q.get('key')) return refuse(res, 403, 'A maps key is required.');
    res.writeHead(302, { Location: `/img/map-${encodeURIComponent(q.get('center') || '')}.png` });
    res.end();
  });
};
