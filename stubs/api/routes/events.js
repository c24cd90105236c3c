// Backend stand-in: events, ticket orders and the maps endpoints.
'use strict';
const coupons = require('./coupons');
const orders = require('./orders');

module.exports = (api) => {
  const { state, route, send, refuse, absolute } = api;
  const round2 = (x) => Math.round(x * 100) / 100;
  const findEvent = (id) => state.events.find((e) => String(e.id) === String(id));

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
    const c = body.coupon_code ? coupons.apply(state, body.coupon_code, 'events', subtotal, e.id) : { code: null, discount: 0 };
    if (c.error) return refuse(res, 400, c.error);
    const total = round2(subtotal - c.discount + coupons.eventFee(e, subtotal - c.discount));
    for (const l of lines) l.t.remaining -= l.quantity;
    const o = {
      order_id: api.newId('order_'), booking_id: Number(api.newId('')), player_id: me.player_id, event_id: e.id, title: e.title,
      lines: lines.map((l) => ({ ticket_type_id: l.t.id, quantity: l.quantity })), quantity: lines.reduce((s, l) => s + l.quantity, 0), topic: 'events',
      coupon_code: c.code, total, amount_paise: Math.round(total * 100), contact, status: 'held', ticket_code: null,
      release: () => { for (const l of lines) l.t.remaining += l.quantity; },
    };
    o.reply = { booking_id: o.booking_id, quantity: o.quantity, total_amount: total.toFixed(2), message: `${o.quantity} × ${e.title}` };
    state.orders.push(o);
    if (total === 0) return send(res, 200, orders.confirm(api, o));
    send(res, 200, { payment_required: true, razorpay_key: 'rzp_stub_key', order_id: o.order_id, amount_paise: o.amount_paise, currency: 'INR', booking_id: o.booking_id });
  });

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
