// Backend stand-in: coupons for event orders and venue bookings, and the fee.
'use strict';
const round2 = (x) => Math.round(x * 100) / 100;

module.exports = (api) => {
  const { state, route, send, refuse } = api;

  route('POST', '/api/coupons/validate', (req, res, _, body) => {
    if (!api.requireUser(req, res)) return;
    const amount = Number(body.booked_amount) || 0;
    const event = body.event_id != null && (state.events || []).find((e) => String(e.id) === String(body.event_id));
    const venue = !event && body.venue_id != null && (state.venues || []).find((v) => String(v.id) === String(body.venue_id));
    const r = module.exports.apply(state, body.code, event ? 'events' : 'venues', amount, event ? event.id : body.venue_id);
    if (r.error) return refuse(res, 400, r.error);
    const left = amount - r.discount;
    const fee = left <= 0 ? 0 : event ? module.exports.eventFee(event, left) : venue ? venue.fee : 0;
    send(res, 200, { valid: true, code: r.code, discount: r.discount, fee, message: `${r.code} applied: ₹${r.discount} off.` });
  });
};

module.exports.apply = (state, code, kind, amount, targetId) => {
  const typed = String(code || '').trim();
  const c = (state.coupons || []).find((x) => x.code === typed.toUpperCase());
  if (!c) return { error: `There is no coupon "${typed}".` };
  if (c.for !== kind || (c.target_id != null && String(c.target_id) !== String(targetId))) return { error: `${c.code} can't be used here.` };
  if (amount < (c.min_amount || 0)) return { error: `This code needs an order of at least ₹${c.min_amount}.` };
  const discount = Math.min(round2((amount * (c.percent || 0)) / 100) + (c.amount || 0), c.max_discount || amount, amount);
  return { code: c.code, discount };
};

module.exports.eventFee = (e, amount) => (amount <= 0 ? 0
  : e.fee_type === 'percent' ? round2((amount * e.fee_value) / 100) : e.fee_type === 'flat' ? e.fee_value : 0);
