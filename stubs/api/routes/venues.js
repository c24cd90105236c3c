// Backend stand-in: venues, courts, hourly slots, slot bookings, the price chart and ratings.
'use strict';
const coupons = require('./coupons');
const orders = require('./orders');
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  state.orders = state.orders || [];
  state.venue_reviews = state.venue_reviews || [];

  const pad = (h) => `${String(h).padStart(2, '0')}:00`;
  const weekend = (date) => [0, 6].includes(new Date(`${date}T00:00:00Z`).getUTCDay());
  const price = (v, hour, date) => (weekend(date) ? v.weekend_price : hour >= 17 ? v.peak_price : v.price);
  const hours = (v) => Array.from({ length: v.close - v.open }, (_, i) => v.open + i);
  const slotId = (v, hour) => Number(v.id) * 100 + hour;
  const today = () => new Date().toLocaleDateString('en-CA');

  function venueJson(req, v) {
    return {
      id: v.id, name: v.name, location: v.location, category: v.category, sports: v.sports, tagline: v.tagline,
      image: api.absolute(req, v.image), rating: Math.round(v.rating * 10) / 10, ratings_count: v.ratings_count,
      price: Math.min(v.price, v.peak_price, v.weekend_price), fee: v.fee, courts: v.courts,
    };
  }
  function venueOf(res, id) {
    const v = state.venues.find((x) => x.id === id);
    if (!v) refuse(res, 404, 'No such venue.');
    return v;
  }
  function taken(v, date, court, hour) {
    return state.orders.some((o) => o.venue_id === v.id && o.status !== 'released' && o.date === date &&
      o.court_id === court && hour >= o.hour && hour < o.hour + o.duration);
  }

  route('GET', '/api/venues', (req, res) => {
    send(res, 200, { venues: state.venues.map((v) => venueJson(req, v)) });
  });

  route('GET', '/api/venues/:id', (req, res, p) => {
    const v = venueOf(res, p.id);
    if (v) send(res, 200, venueJson(req, v));
  });

  route('GET', '/api/venues/:id/slots', (req, res, p, _, query) => {
    const v = venueOf(res, p.id);
    if (!v) return;
    const date = query.get('date') || today();
    const court = query.get('court_id') ? Number(query.get('court_id')) : null;
    send(res, 200, { slots: hours(v).map((h) => ({ id: slotId(v, h), time: pad(h), price: price(v, h, date), available: !taken(v, date, court, h) })) });
  });

  route('GET', '/api/venues/:id/prices', (req, res, p) => {
    const v = venueOf(res, p.id);
    if (v) send(res, 200, { prices: hours(v).map((h) => ({ id: slotId(v, h), time: pad(h), price: h >= 17 ? v.peak_price : v.price, weekend_price: v.weekend_price })) });
  });

  route('POST', '/api/venues/:id/bookings', (req, res, p, body) => {
    const me = api.requireUser(req, res);
    const v = me && venueOf(res, p.id);
    if (!v) return;
    const date = String(body.booking_date || '');
    const duration = Number(body.duration_hours);
    const hour = hours(v).find((h) => slotId(v, h) === Number(body.sub_slot_id));
    const court = body.court_id == null ? null : Number(body.court_id);
    if (!/^\d{4}-\d{2}-\d{2}$/.test(date) || date < today()) return refuse(res, 400, 'Pick a date from today on.');
    if (hour == null) return refuse(res, 400, 'Pick a slot.');
    if (v.courts.length ? !v.courts.some((c) => c.id === court) : court != null) return refuse(res, 400, 'Pick a court.');
    if (!(duration >= 1 && duration <= 3) || hour + duration > v.close) return refuse(res, 400, 'The venue closes before that booking ends.');
    for (let h = hour; h < hour + duration; h++) if (taken(v, date, court, h)) return refuse(res, 409, 'That slot is already taken.');
    let amount = 0;
    for (let h = hour; h < hour + duration; h++) amount += price(v, h, date);
    let discount = 0;
    if (body.coupon_code) {
      const c = coupons.apply(state, body.coupon_code, 'venues', amount, v.id);
      if (c.error) return refuse(res, 400, c.error);
      discount = c.discount;
    }
    const total = amount - discount + (amount - discount > 0 ? v.fee : 0);
    const order = {
      order_id: api.newId('ord'), booking_id: Number(api.newId('')), player_id: me.player_id, topic: 'venues',
      venue_id: v.id, date, court_id: court, hour, duration, amount_paise: total * 100, status: 'held',
    };
    order.reply = { booking_id: order.booking_id, quantity: duration, total_amount: String(total), message: 'Booked. Show the code at the desk.' };
    state.orders.push(order);
    api.log(`venue ${v.id} ${date} ${pad(hour)} x${duration} court ${court}: ${order.status} for ${me.player_id}`);
    api.announce('venues', { venue_id: v.id });
    if (total > 0) {
      return send(res, 200, { payment_required: true, razorpay_key: 'rzp_stub', order_id: order.order_id, amount_paise: order.amount_paise, currency: 'INR', booking_id: order.booking_id });
    }
    send(res, 200, orders.confirm(api, order));
  });

  route('POST', '/api/venues/:id/reviews', (req, res, p, body) => {
    const me = api.requireUser(req, res);
    const v = me && venueOf(res, p.id);
    if (!v) return;
    const stars = Number(body.stars);
    if (!Number.isInteger(stars) || stars < 1 || stars > 5) return refuse(res, 400, 'Pick 1 to 5 stars.');
    const old = state.venue_reviews.find((r) => r.venue_id === v.id && r.player_id === me.player_id);
    const sum = v.rating * v.ratings_count - (old ? old.stars : 0) + stars;
    if (old) Object.assign(old, { stars, note: String(body.note || '') });
    else state.venue_reviews.push({ venue_id: v.id, player_id: me.player_id, stars, note: String(body.note || '') });
    if (!old) v.ratings_count += 1;
    v.rating = sum / v.ratings_count;
    api.announce('venues', { venue_id: v.id });
    send(res, 200, venueJson(req, v));
  });
};
