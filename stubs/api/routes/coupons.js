// Coupons (seed/coupons.*.json): one check for event orders and venue bookings.
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;

  route('POST', '/api/coupons/validate', (req, res, _, body) => {
    if (!api.requireUser(req, res)) return;
    const amount = Number(body.booked_amount) || 0;
    const venue = body.venue_id == null ? null : state.venues.find((v) => v.id === String(body.venue_id));
    const r = module.exports.apply(state, body.code, venue ? 'venues' : 'events', amount);
    if (r.error) return refuse(res, 400, r.error);
    const fee = venue && amount - r.discount > 0 ? venue.fee : 0;
    send(res, 200, { valid: true, code: r.code, discount: r.discount, fee, message: `${r.code} applied: ₹${r.discount} off.` });
  });
};

/** The discount of coupon [code] on an order of [kind] ('venues' or 'events') worth [amount] rupees, or {error}. */
module.exports.apply = (state, code, kind, amount) => {
  const c = (state.coupons || []).find((x) => x.code === String(code || '').trim().toUpperCase());
  if (!c || c.for !== kind) return { error: 'That code is not valid here.' };
  if (amount < (c.min_amount || 0)) return { error: `This code needs an order of at least ₹${c.min_amount}.` };
  const discount = Math.min(Math.floor((amount * (c.percent || 0)) / 100) + (c.amount || 0), c.max_discount || amount, amount);
  return { code: c.code, discount };
};
